/*
 * Runs on the UI thread when a shortcut data load returns no items: logs the empty result and
 * reports status -7 to the parent's callback, skipping the report when no callback was given.
 */
package com.vivo.unionsdk.manager;

import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;

public class EmptyDataTask extends SafetyTask {
    public final ShortcutDataCallback parent;

    public EmptyDataTask(ShortcutDataCallback parent) {
        this.parent = parent;
    }

    @Override
    public void doTask() {
        LOG.e("UnionManager", "getDynamicShortcutsData requestDatas empty");
        if (parent.callback != null) {
            parent.callback.onDynamicShortcutsStatus(-7);
        }
    }
}
