/*
 * Checks LauncherDetector, which names the emulator from an installed launcher component or from a
 * handler of its app-centre URI, and keeps the answer in currentLauncher. reset clears that value
 * before each test; detectAgain clears it again so a changed package setup is seen, because detect
 * keeps the first answer. With nothing matching, the name is the text null.
 */
package com.vivo.unionsdk.manager;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The emulator found by its components or URI handlers, once per process. */
@RunWith(RobolectricTestRunner.class)
public class LauncherDetectorTest {
    private ShadowPackageManager pm;

    @Before
    public void reset() {
        // currentLauncher is static, so a value left by another test would be reused.
        LauncherDetector.currentLauncher.set(null);
        pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    private void detectAgain() {
        LauncherDetector.currentLauncher.set(null);
        LauncherDetector.detect(RuntimeEnvironment.getApplication());
    }

    @Test
    public void detectsOnceByComponentOrUri() {
        LauncherDetector.detect(RuntimeEnvironment.getApplication());
        // The text "null", not a null reference.
        assertEquals("null", LauncherDetector.getCurrentLauncher());
        pm.addActivityIfNotPresent(new ComponentName("com.mumu.launcher", "com.mumu.launcher.Launcher"));
        LauncherDetector.detect(RuntimeEnvironment.getApplication());
        assertEquals("null", LauncherDetector.getCurrentLauncher()); // cached
        detectAgain();
        assertEquals("MuMu", LauncherDetector.getCurrentLauncher());

        // With the component gone, only the URI handler can match, so the second name comes from
        // the URI.
        pm.removeActivity(new ComponentName("com.mumu.launcher", "com.mumu.launcher.Launcher"));
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.nox";
        handler.activityInfo.name = "com.nox.Center";
        pm.addResolveInfoForIntent(new Intent().setData(Uri.parse("noxappcenter://appcenter/giftdetailpage")), handler);
        detectAgain();
        assertEquals("夜神", LauncherDetector.getCurrentLauncher());
    }
}
