/*
 * Receives the result of a dynamic shortcut data request and posts exactly one UI-thread task for
 * it: LoadErrorTask on failure, EmptyDataTask when there are no items, InvalidDataTask when
 * trimming leaves none, or ShowShortcutsTask with the items to add. On success it first records
 * the request time and has the manager filter the previous shortcuts, then saves, sorts and trims
 * the items. Each task reads the manager, context and callback kept here.
 */
package com.vivo.unionsdk.manager;

import android.content.Context;

import com.vivo.unionsdk.ModelStateStore;
import com.vivo.unionsdk.open.DynamicShortcutsCallback;
import com.vivo.unionsdk.net.DataLoadError;
import com.vivo.unionsdk.net.DataLoadListener;
import com.vivo.unionsdk.data.DataRequestBuilder;
import com.vivo.unionsdk.net.DataResult;
import com.vivo.unionsdk.shortcut.ShortcutItem;
import com.vivo.unionsdk.shortcut.ShortcutStorage;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.Collections;
import java.util.List;

public class ShortcutDataCallback implements DataLoadListener {
    public final DynamicShortcutsCallback callback;
    public final int maxCount;
    public final UnionManager manager;
    public final Context context;

    public ShortcutDataCallback(UnionManager manager, Context context, DynamicShortcutsCallback callback, int maxShortcutCount) {
        this.manager = manager;
        this.context = context;
        this.callback = callback;
        this.maxCount = maxShortcutCount;
    }

    @Override
    public void onDataLoadFailed(DataLoadError error) {
        // The request time is recorded only on success, so a failed load leaves the last request
        // time unchanged.
        ThreadUtils.runOnUiThread(new LoadErrorTask(this, error));
    }

    @Override
    public void onDataLoadSucceeded(DataResult result) {
        ModelStateStore.getInstance(manager.context).setLastRequestTime(System.currentTimeMillis());
        // Runs before the empty check, so the previous shortcuts are filtered even when the new
        // result has no items.
        manager.filterLastDynamicShortcuts(context);

        List<ShortcutItem> items = (List<ShortcutItem>) result.getData();
        if (items == null || items.isEmpty()) {
            ThreadUtils.runOnUiThread(new EmptyDataTask(this));
        } else {
            // The items are saved before sorting and trimming, then sorted in place by
            // ShortcutItem's natural order.
            ShortcutStorage.save(context, items);
            Collections.sort(items);

            List<ShortcutItem> shortcuts = items;
            if (!shortcuts.isEmpty()) {
                // trim data
                if (shortcuts.size() >= this.maxCount) {
                    // Keeps the first maxCount after sorting; for example, 7 items with maxCount 5
                    // keep items 0 to 4. A maxCount of 0 leaves nothing and the invalid-data task
                    // is posted, and a negative one makes subList throw.
                    shortcuts = shortcuts.subList(0, this.maxCount);
                }

                for (ShortcutItem shortcut : shortcuts) {
                    // Each kept item gets a request built from its id; items cut off by the trim
                    // get none.
                    shortcut.setRequest(new DataRequestBuilder().build(shortcut.getId()));
                }

                // The list was non-empty before trimming, so it can only be empty here when
                // maxCount is 0.
                if (!shortcuts.isEmpty()) {
                    ThreadUtils.runOnUiThread(new ShowShortcutsTask(this, shortcuts));
                } else {
                    ThreadUtils.runOnUiThread(new InvalidDataTask(this));
                }
            } else {
                ThreadUtils.runOnUiThread(new InvalidDataTask(this));
            }
        }
    }
}
