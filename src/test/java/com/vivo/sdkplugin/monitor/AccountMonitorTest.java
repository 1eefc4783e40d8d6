/*
 * Runs the account freeze monitor end to end, and the scheduler underneath it. MonitorScheduler
 * keeps one MonitorThread per name in its threads map, each with a handler that counts the ticks
 * it has executed. freezePages drains the activities started so far and counts the freeze pages
 * (j_type 1005) among them.
 */
package com.vivo.sdkplugin.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alvinex.wzcq.vivo.HostedTest;
import com.alvinex.wzcq.vivo.MainActivity;
import com.vivo.unionsdk.FreezePageManager;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.manager.PrivacyManager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/** The account freeze monitor, and the scheduler's rules it runs on. */
public class AccountMonitorTest extends HostedTest {
    private final AccountStateManager state = AccountStateManager.getInstance();

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private int freezePages() {
        int pages = 0;
        // Draining the queue means each call counts only the pages started since the previous
        // call.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            pages += "1005".equals(i.getStringExtra("j_type")) ? 1 : 0;
        }
        return pages;
    }

    @Test
    public void frozenAccountOpensTheFreezePageOnceWhileInFront() throws Exception {
        service.data.getJSONObject("account").put("openId", "frozen-open-id-1"); // listed in stubs/data/frozen.txt
        MainActivity game = startGame();
        // After the privacy pass the config arrives carrying frozenFlag, which the test awaits
        // before logging in.
        PrivacyManager.getInstance().pass(game);
        await(() -> "true".equals(ConfigManager.getInstance().getString("frozenFlag", "")));
        game.login();
        await(() -> engineGot("OnTanWanLoginSuc"));
        assertTrue(state.isFrozenQueryEnabled());
        // Queries run every 120 000 ms, so the idle below covers exactly one interval.
        assertEquals(120_000L, state.getQueryIntervalMs());
        String pkg = app.getPackageName();

        idle(Duration.ofSeconds(120)); // one interval: the monitor asks the server
        await(() -> FreezePageManager.getInstance().hasFreezePage(pkg, 1005));
        assertEquals(1, freezePages());

        // Returning to the front while the page is shown must not start a query.
        controller.pause();
        controller.resume();
        assertFalse("no new query in front once the page is shown", state.querying);
        MonitorHandler ticks = MonitorScheduler.getInstance().threads.get("MONITOR_ACCOUNT").handler;
        idle(Duration.ofSeconds(120));
        // The second tick passes without a query in flight and, as checked below, without opening
        // another freeze page.
        await(() -> ticks.executedCount >= 2 && !state.querying);
        // The sleep and settle let any late page start reach the queue before counting.
        Thread.sleep(100);
        settle();
        assertEquals(0, freezePages());

        controller.pause();
        controller.stop();
        // Going to the background stops the monitor and drops its thread.
        assertNull(MonitorScheduler.getInstance().threads.get("MONITOR_ACCOUNT"));
    }

    @Test
    public void schedulerRunsOneThreadPerNameUpToItsLimit() throws Exception {
        List<String> runs = new CopyOnWriteArrayList<>();
        MonitorScheduler scheduler = MonitorScheduler.getInstance();
        // The test treats 1000 as the interval in ms and 2 as the run limit; the task is called
        // with the monitor's name.
        scheduler.startMonitor("TEST_TASK", 1000, 2, runs::add);
        MonitorThread thread = scheduler.threads.get("TEST_TASK");
        // Starting the same name again keeps the running thread and ignores the new settings.
        scheduler.startMonitor("TEST_TASK", 10, 0, runs::add);
        assertSame(thread, scheduler.threads.get("TEST_TASK"));
        assertEquals("TEST_TASK", thread.getName());

        // Waits for two runs with no further message 1 queued on the thread's handler.
        await(() -> runs.size() >= 2 && !thread.handler.hasMessages(1));
        // Five more seconds would allow five more runs at 1000 ms if the limit did not hold.
        idle(Duration.ofSeconds(5));
        Thread.sleep(100);
        assertEquals(List.of("TEST_TASK", "TEST_TASK"), runs);
        scheduler.stopMonitor("TEST_TASK");
        assertNull(scheduler.threads.get("TEST_TASK"));
    }
}
