/*
 * A singleton that reads ActivityMonitor's current state on every call and keeps no state of its
 * own.
 */
package com.vivo.unionsdk.manager;

import com.vivo.unionsdk.manager.lifecycle.ActivityMonitor;

/**
 * Whether the game is in front, from the activity state that ActivityMonitor keeps.
 */
public class AppStateManager {
    private static final AppStateManager INSTANCE = new AppStateManager();

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Resumed, or paused and not yet stopped (states 4 to 6).
     */
    public boolean isForeground() {
        int state = ActivityMonitor.getInstance().getState();
        // For example, state 5 right after a pause counts as foreground, while 7 after a stop does
        // not; the initial 0, before any activity event, is not foreground.
        return state >= 4 && state <= 6;
    }
}
