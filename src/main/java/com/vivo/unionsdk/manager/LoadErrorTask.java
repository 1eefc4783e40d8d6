/*
 * Handles a failed shortcut data load on the UI thread: logs the error, removes the app's dynamic
 * shortcuts through the parent's manager, then reports status -6 to the callback when one exists.
 */
package com.vivo.unionsdk.manager;

import com.vivo.unionsdk.net.DataLoadError;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;

public class LoadErrorTask extends SafetyTask {
    public final ShortcutDataCallback parent;
    public final DataLoadError error;

    public LoadErrorTask(ShortcutDataCallback parent, DataLoadError error) {
        this.parent = parent;
        this.error = error;
    }

    @Override
    public void doTask() {
        LOG.e(
                "UnionManager",
                "getDynamicShortcutsData requestDatas error :" + error.toString());
        parent.manager.removeDynamicShortcuts(parent.context);
        if (parent.callback != null) {
            parent.callback.onDynamicShortcutsStatus(-6);
        }
    }
}
