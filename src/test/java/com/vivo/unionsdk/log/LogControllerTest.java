/*
 * Exercises LOG writing through FileLogger into a file under the public Downloads folder, and
 * LogController's queue that gathers lines by tag and uploads them as reports with a daily quota.
 * The reset before each test clears the quota, the common tags and the logger's stream and writer,
 * so each test opens its own file and reads the quota fresh; restore returns the debug flag and
 * drops the UnionManager instance. Uploads are counted on the test server as reports carrying
 * key=439.
 */
package com.vivo.unionsdk.log;

import android.os.Environment;

import com.alvinex.wzcq.vivo.HostedTest;
import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.*;

/** Log lines to the file, and the upload queue by tag with its daily quota. */
public class LogControllerTest extends HostedTest {
    /**
     * Saved so restore can put the process-wide debug flag back as it was before the test.
     */
    private final boolean debug = LOG.DEBUG;

    @Before
    public void reset() {
        ShadowBuild.setManufacturer("other"); // uploads are for other makers' phones
        LogController.uploadQuota = null;
        LogController.commonTags.clear();
        // Cleared so the next write opens the file named by FileLogger.fileName again.
        FileLogger.stream = null;
        FileLogger.writer = null;
    }

    @After
    public void restore() {
        LOG.DEBUG = debug;
        UnionManager.instance = null;
    }

    private static String file() {
        // Reads the whole log file; a missing or unreadable file reads as empty text, so await can
        // keep polling until the line lands.
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "vivounion/" + FileLogger.fileName.get());
        try {
            return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void debugLinesGoToTheFile() {
        UnionManager.getInstance().context = app;
        LOG.DEBUG = true;
        LOG.setLog(app);
        LOG.e("FileTag", "to the file", new IllegalStateException("boom"));
        // The test waits for the line first, then checks the header with package name and maker,
        // and the exception's trace.
        await(() -> file().contains("E/FileTag: to the file"));
        assertTrue(file().contains("packageName: " + app.getPackageName()));
        assertTrue(file().contains("manufacturer: other\nproductName: "));
        assertTrue(file().contains("IllegalStateException: boom"));
    }

    private long uploads() {
        return server.reports().stream().filter(r -> r.contains("key=439")).count();
    }

    @Test
    public void tagQueuesUploadAtMostFiveADay() {
        long before = uploads();
        // The queue is set up and the login tags loaded before anything is logged, so the tagged
        // lines are taken into the queue.
        LogController.initQueue(app);
        LogController.loadLoginTags(app);
        LOG.d("WebActivity", "login-line");
        LOG.d("UnionManager", "common-line");
        LOG.d("Elsewhere", "other-line");
        // The flush sends one report with the login tag line and the common tag line and
        // log_scene=1, leaves out the untagged line and empties the queue.
        LogController.flushLoginLogs(true, app);
        await(() -> uploads() == before + 1);
        String sent = server.reports().stream().filter(r -> r.contains("login-line")).findFirst().get();
        assertTrue(sent.contains("common-line") && sent.contains("log_scene=1") && !sent.contains("other-line"));
        assertTrue(LogController.logQueue.isEmpty());

        for (int i = 0; i < 5; i++) {
            LogController.resetAndUpload(true, app);
        }
        LogController.uploadQuota = null; // read back from the store as after a restart
        // Read back from the store, the count is still 5, and this call does not raise it.
        LogController.resetAndUpload(true, app);
        assertEquals(5, LogController.uploadQuota.count);
        // Moving the day start back 25 hours puts it in an earlier day, so the next call starts
        // the count again at 1; the total of six uploads counts the flush and every upload the
        // quota let through, and settle shows no later one arrives.
        LogController.uploadQuota.dayStart -= 25 * 3600 * 1000L;
        LogController.resetAndUpload(true, app);
        assertEquals(1, LogController.uploadQuota.count);
        await(() -> uploads() == before + 6);
        settle();
        assertEquals(before + 6, uploads());

        // On the maker's own phone the queue takes no lines.
        ShadowBuild.setManufacturer("vivo");
        LogController.initQueue(app);
        LOG.d("UnionManager", "on the maker's phone");
        assertTrue(LogController.logQueue.isEmpty());
    }
}
