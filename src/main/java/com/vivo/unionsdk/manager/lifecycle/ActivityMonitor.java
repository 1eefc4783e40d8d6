/*
 * A lifecycle observer registered on the game's Application. A resume stores the activity and sets
 * state 4. A pause clears the activity, sets 5 and schedules a check one second later that moves
 * to 6 if nothing has changed. A stop sets 7 only when no activity is resumed. Every transition is
 * pushed to the listeners in the order they were added, and AppStateManager reads the state
 * directly.
 */
package com.vivo.unionsdk.manager.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the game's activities: keeps the resumed one and tells the listeners each state,
 * 4 resumed, 5 paused, 6 still paused after a delay, 7 stopped.
 */
public class ActivityMonitor implements Application.ActivityLifecycleCallbacks {
    private static final ActivityMonitor INSTANCE = new ActivityMonitor();
    /**
     * How long a pause must go without a resume or stop before it is reported as 6.
     */
    private static final long PAUSE_DELAY_MS = 1000L;

    /**
     * A plain ArrayList with no removal; a listener added twice is called twice.
     */
    public final List<ActivityListener> listeners = new ArrayList<>();
    public Application application;
    public Activity resumedActivity;
    /**
     * 0 until the first activity event.
     */
    public int state;

    public static ActivityMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the lifecycle callbacks once per application; a repeat call is ignored.
     */
    public void init(Application app) {
        // Compared by reference, so passing the same Application again registers nothing.
        if (application != app) {
            application = app;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    public Activity getResumedActivity() {
        return resumedActivity;
    }

    public int getState() {
        return state;
    }

    public void addListener(ActivityListener listener) {
        listeners.add(listener);
    }

    private void setState(int newState) {
        state = newState;
        notifyListeners(newState);
    }

    private void notifyListeners(int newState) {
        for (ActivityListener listener : listeners) {
            listener.onStateChanged(newState);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = activity;
        setState(4);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared, so a stop that follows without another resume finds no resumed activity.
        resumedActivity = null;
        setState(5);
        ThreadUtils.runOnUiThread(PAUSE_DELAY_MS, new SafetyTask() {
            @Override
            public void doTask() {
                // Only a state still at 5 moves on; for example, pause then resume within a second
                // leaves 4, and pause then stop leaves 7.
                if (state == 5) {
                    setState(6);
                }
            }
        });
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When another of the game's activities is already resumed, the state stays 4.
        if (resumedActivity == null) {
            // A switch runs A paused, B resumed, A stopped, so resumedActivity is B at this point
            // and state 4 is kept.
            state = 7;
        }
        // Listeners hear 7 on every stop, even when the stored state stays 4.
        notifyListeners(7);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
