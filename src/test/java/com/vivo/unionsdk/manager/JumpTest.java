/*
 * Installs the plugin package at a chosen version before each jump and reads the activity the jump
 * starts, if any. Before login a forum jump starts a login intent with j_type 2 from version 1500
 * and 26 below it; after login version 1540 hands the jump to the service, 1539 opens the forum
 * page in UnionActivity, and 599 gives j_type 26 again. The secretary at 1600 also goes to the
 * service.
 */
package com.vivo.unionsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alvinex.wzcq.vivo.HostedTest;
import com.alvinex.wzcq.vivo.MainActivity;
import com.vivo.unionsdk.open.VivoConstants.JumpType;
import com.vivo.unionsdk.ui.UnionActivity;

import org.junit.Test;

/** Jump to the forum (routed by login and plugin version) or the secretary. */
public class JumpTest extends HostedTest {

    private Intent jump(JumpType type, int plugin) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.vivo.sdkplugin";
        info.setLongVersionCode(plugin);
        shadowOf(app.getPackageManager()).installPackage(info);
        UnionManager.getInstance().jump(type);
        settle();
        // Null when the jump starts no activity, as when the service takes it.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void forumRoutesByLoginAndPluginVersionSecretaryShows() {
        MainActivity game = startGame();
        Intent login = jump(JumpType.FORUM, 1500);
        assertEquals("2", login.getStringExtra("j_type"));
        assertEquals("true", login.getStringExtra("loginFromAssist"));
        assertEquals("26", jump(JumpType.FORUM, 1499).getStringExtra("j_type"));

        game.login();
        await(() -> engineGot("OnTanWanLoginSuc"));
        // From 1540 the service takes the forum jump as command 10028 and no activity starts.
        assertNull(jump(JumpType.FORUM, 1540));
        assertTrue(service.recorded().contains("10028 {jumpType=FORUM}"));
        Intent forum = jump(JumpType.FORUM, 1539);
        assertEquals(UnionActivity.class.getName(), forum.getComponent().getClassName());
        assertEquals("https://forum.example/mvc/modulebbs?origin=555&packName=" + app.getPackageName(),
                forum.getStringExtra("webUrl"));
        assertEquals("26", jump(JumpType.FORUM, 599).getStringExtra("j_type"));

        // The secretary goes to the service as 10021 with no extras, and no activity starts.
        assertNull(jump(JumpType.SECRETARY, 1600));
        assertTrue(service.recorded().contains("10021 {}"));
    }
}
