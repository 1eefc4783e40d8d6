/*
 * Turns the union's dynamic shortcuts on and off through UnionManager with data from the test
 * server, then reads the result back from ShortcutManager. Each status change reports an integer
 * code into codes, 1 on success and a negative value on each failure, and set settles the looper
 * so the codes and shortcuts are in place before the checks. One test opens the news shortcut
 * through ShortcutsRouterActivity and checks that it starts a view of its link and finishes.
 */
package com.vivo.unionsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.alvinex.wzcq.vivo.HostedTest;
import com.vivo.unionsdk.ModelStateStore;
import com.vivo.unionsdk.net.DataLoadError;
import com.vivo.unionsdk.net.DataResult;
import com.vivo.unionsdk.shortcuts.ui.ShortcutsRouterActivity;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Dynamic shortcuts from the server's data, their failure codes, and a shortcut opening its link. */
public class DynamicShortcutsTest extends HostedTest {
    /**
     * A copy-on-write list, so codes added while await polls can be read without locking.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();

    private ShortcutManager shortcuts() {
        return app.getSystemService(ShortcutManager.class);
    }

    /**
     * Adds a dynamic shortcut with the given id straight to ShortcutManager, as if the game or an
     * earlier run had added it.
     */
    private void add(String id) {
        shortcuts().addDynamicShortcuts(List.of(new ShortcutInfo.Builder(app, id).setShortLabel(id)
                .setIntent(new Intent(Intent.ACTION_MAIN)).build()));
    }

    /** The dynamic shortcuts by rank (the game's own, unranked, last), union ones without their prefix. */
    private String shown() {
        // Only the union prefix is stripped, so the game's own ids pass unchanged.
        return shortcuts().getDynamicShortcuts().stream().sorted(Comparator.comparingInt(ShortcutInfo::getRank))
                .map(s -> s.getId().replace("vivo_union_shortcut_", "")).collect(Collectors.joining(","));
    }

    private void set(boolean on) {
        UnionManager.getInstance().onDynamicShortcutsStatusChanged(app, on, codes::add);
        settle();
    }

    @Test
    public void onShowsSortedTrimmedShortcutsThatOpenTheirLinkOffRemovesThem() {
        startGame();
        add("game_own");
        set(true);
        // The shortcuts are read only after code 1 has arrived.
        await(() -> codes.contains(1));
        // room for min(4, max) less the game's own one: the three lowest "order" values, by rank
        assertEquals("news,gift,service,game_own", shown());

        // The news shortcut's intent goes to ShortcutsRouterActivity, which opens the link as an
        // ACTION_VIEW intent and finishes.
        ShortcutInfo news = shortcuts().getDynamicShortcuts().stream()
                .filter(s -> s.getId().endsWith("_news")).findFirst().get();
        ShortcutsRouterActivity router = Robolectric.buildActivity(ShortcutsRouterActivity.class, news.getIntent())
                .setup().get();
        Intent opened = shadowOf(router).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://union.example/shortcut/news", opened.getDataString());
        assertTrue(router.isFinishing());

        set(false);
        // Turning off reports 1 again and removes only the union shortcuts, leaving the game's
        // own.
        assertEquals(List.of(1, 1), codes);
        assertEquals("game_own", shown());
    }

    @Test
    public void failuresReportTheirCode() {
        startGame();
        UnionManager manager = UnionManager.getInstance();
        add("vivo_union_shortcut_old");
        add("game_own");
        // A limit of one leaves no room besides the game's own shortcut, so turning on fails and
        // the old union shortcut is removed.
        shadowOf(shortcuts()).setMaxShortcutCountPerActivity(1);
        set(true);
        assertEquals("game_own", shown());

        add("vivo_union_shortcut_old");
        // A callback built by hand feeds one load failure and then one empty result, each
        // reporting its own code; the re-added union shortcut is gone after the failure.
        ShortcutDataCallback load = new ShortcutDataCallback(manager, app, codes::add, 3);
        load.onDataLoadFailed(new DataLoadError(new java.io.IOException("offline")));
        settle();
        assertEquals("game_own", shown());
        load.onDataLoadSucceeded(new DataResult());
        settle();

        // With the stored contextMenuSwitch at 0, turning on reports its own failure code.
        ModelStateStore.getInstance(app).putString("contextMenuSwitch", "0");
        set(true);
        // In order: too little room -5, load failure -6, empty data -7, switch off -4.
        assertEquals(List.of(-5, -6, -7, -4), codes);
    }
}
