/*
 * Keeps state in the "union_shortcuts" preferences. save records the prefixed ids of the last
 * loaded items, and filterShortcuts matches published shortcuts against them, so both must use the
 * same prefix. checkAllowed and isBlocked read the model list and the last request time from
 * ModelStateStore.
 */
package com.vivo.unionsdk.shortcut;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;

import com.vivo.unionsdk.ModelStateStore;
import com.vivo.unionsdk.utils.Helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What the last shortcut data put up, and the rules for asking again and for type 1 shortcuts.
 */
public class ShortcutStorage {
    // The data is asked for at most once in this interval after a successful load.
    private static final long REQUEST_INTERVAL_MS = 60 * 60 * 1000L;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("union_shortcuts", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the shortcut ids of the loaded items, so the next load takes them down first.
     */
    public static void save(Context context, List<ShortcutItem> items) {
        Set<String> ids = new HashSet<String>();
        for (ShortcutItem item : items) {
            // For example, item id "7" is stored as "vivo_union_shortcut_7", which must equal the
            // published ShortcutInfo id for filterShortcuts to find it.
            ids.add("vivo_union_shortcut_" + item.getId());
        }
        // Replaces the whole set each time; an empty list stores an empty set.
        prefs(context).edit().putStringSet("ids", ids).apply();
    }

    /**
     * The ids of the given shortcuts that the last saved data put up.
     */
    public static List<String> filterShortcuts(Context context, List<ShortcutInfo> shortcuts) {
        // Only read, never changed, because the preferences own the returned set.
        Set<String> ids = prefs(context).getStringSet("ids", Collections.<String>emptySet());
        List<String> result = new ArrayList<String>();
        for (ShortcutInfo shortcut : shortcuts) {
            // The result keeps the order of the given list.
            if (ids.contains(shortcut.getId())) {
                result.add(shortcut.getId());
            }
        }
        return result;
    }

    /**
     * Type 1 shortcuts need this phone model in the model list of the server config.
     */
    public static boolean checkAllowed(Context context) {
        return ModelStateStore.getInstance(context).isModelAllowed(
                Helpers.isVivoMobile() ? "H5ModelList" : "APKModelList");
    }

    public static boolean isBlocked(Context context) {
        long last = ModelStateStore.getInstance(context).getLastRequestTime();
        // For example, a request 30 minutes ago blocks and one 61 minutes ago does not; a last
        // time in the future also blocks, because the difference is negative.
        return System.currentTimeMillis() - last < REQUEST_INTERVAL_MS;
    }
}
