/*
 * Tracks one flag: start sets active, onPause clears it, and onResumeCheck calls start again only
 * while the flag is clear; onResume and onDelayedCheck only log.
 */
package com.vivo.unionsdk;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;

/**
 * The game's session with the SDK: active from the finished init, inactive while the game's
 * activity is paused or stopped, active again once it resumes.
 */
public class SdkHelper {
    public final int appType;
    public boolean active;

    public SdkHelper(Context context, int appType) {
        this.appType = appType;
    }

    public void start() {
        LOG.d("SdkHelper", "start, appType = " + appType);
        active = true;
    }

    public boolean isActive() {
        return active;
    }

    public void onResume() {
        LOG.d("SdkHelper", "onResume, session active");
    }

    public void onResumeCheck() {
        // Starting only when inactive keeps start, and its log, from running again on every
        // resume.
        if (!active) {
            start();
        }
    }

    public void onPause() {
        active = false;
    }

    public void onDelayedCheck() {
        LOG.d("SdkHelper", "onDelayedCheck, session still paused");
    }
}
