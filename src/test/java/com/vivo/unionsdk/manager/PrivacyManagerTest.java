/*
 * Checks what passing privacy sends to the test server and what it starts. reported searches the
 * reports sent since a given count for one holding every given key=value part after splitting on
 * &. After init, agreeing sends key=108, allows H5ModelList and adds four shortcuts, with no
 * key=142; a pass before connecting sends key=142 and lets the invoker connect, leaving the game's
 * shortcut choice alone.
 */
package com.vivo.unionsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ShortcutManager;
import android.os.Looper;

import com.alvinex.wzcq.vivo.HostedTest;
import com.vivo.unionsdk.ModelStateStore;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

/** The privacy pass reports it, loads the server config and starts what waited for it. */
public class PrivacyManagerTest extends HostedTest {

    private boolean reported(int since, String... parts) {
        List<String> reports = server.reports();
        // Parts are compared whole after the split, so key=108 does not match key=1080.
        return reports.subList(since, reports.size()).stream()
                .anyMatch(r -> List.of(r.split("&")).containsAll(List.of(parts)));
    }

    @Test
    public void passAfterInitReports108LoadsConfigAndTurnsShortcutsOnAndTheNextStartPassesAgain() {
        startGame();
        int since = server.reports().size();
        VivoUnionSDK.onPrivacyAgreed(app);
        await(() -> reported(since, "key=108", "value=--", "appType=1", "pkgName=" + app.getPackageName()));
        await(() -> ModelStateStore.getInstance(app).isModelAllowed("H5ModelList"));
        await(() -> app.getSystemService(ShortcutManager.class).getDynamicShortcuts().size() == 4);
        // key=142 comes from the pass before connecting and must not appear for a pass after init.
        assertFalse(reported(since, "key=142"));
        UnionManager.instance = null; // the game starts again: the stored pass is applied by itself
        int again = server.reports().size();
        startGame();
        // The stored pass sends key=108 again without a new agreement.
        await(() -> reported(again, "key=108", "pkgName=" + app.getPackageName()));
    }

    @Test
    public void passBeforeConnectingReports142AndConnects() {
        PrivacyManager.getInstance().passed = false;
        startGame();
        UnionManager manager = UnionManager.getInstance();
        // The invoker is in state 2 while privacy has not passed; after the pass it reaches 0 once
        // 10002 is recorded.
        assertEquals(2, manager.invoker.getState());
        // Set false as the game's own choice, which the pass must leave as it is.
        manager.dynamicShortcutsFlag = false;
        int since = server.reports().size();
        PrivacyManager.getInstance().pass(app);
        await(() -> reported(since, "key=142", "pkgName=" + app.getPackageName()));
        await(() -> service.recorded().stream().anyMatch(c -> c.startsWith("10002 ")));
        assertEquals(0, manager.invoker.getState());
        // the game's own choice of shortcuts stands
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(manager.dynamicShortcutsFlag);
        assertTrue(app.getSystemService(ShortcutManager.class).getDynamicShortcuts().isEmpty());
    }
}
