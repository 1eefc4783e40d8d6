/*
 * Runs on the UI thread when loaded shortcut items are left with nothing to show after trimming:
 * logs it and reports status -8 through the parent's callback, if that callback is not null.
 */
package com.vivo.unionsdk.manager;

import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;

public class InvalidDataTask extends SafetyTask {
    public final ShortcutDataCallback parent;

    public InvalidDataTask(ShortcutDataCallback parent) {
        this.parent = parent;
    }

    @Override
    public void doTask() {
        LOG.e("UnionManager", "getDynamicShortcutsData requestDatas empty: invalid");
        if (parent.callback != null) {
            parent.callback.onDynamicShortcutsStatus(-8);
        }
    }
}
