/*
 * UI-thread task that passes the trimmed, sorted shortcut list to the parent's manager to add as
 * dynamic shortcuts, along with the parent's context and callback.
 */
package com.vivo.unionsdk.manager;

import com.vivo.unionsdk.shortcut.ShortcutItem;
import com.vivo.unionsdk.utils.SafetyTask;

import java.util.List;

public class ShowShortcutsTask extends SafetyTask {
    public final ShortcutDataCallback parent;
    public final List<ShortcutItem> shortcuts;

    public ShowShortcutsTask(ShortcutDataCallback parent, List<ShortcutItem> shortcuts) {
        this.parent = parent;
        this.shortcuts = shortcuts;
    }

    @Override
    public void doTask() {
        parent.manager.addDynamicShortcuts(parent.context, shortcuts,
                parent.callback);
    }
}
