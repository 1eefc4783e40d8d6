/*
 * Gives an SDK page the lifecycle hooks its host activity forwards, with do-nothing defaults that
 * a page such as WebActivity overrides. onCreate always calls lockScreenOrientation first, and
 * finish and getWindow act directly on the host activity.
 */
package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.view.Window;

import java.util.Map;

/**
 * The SDK's page over a real Activity (UnionActivity), which hands it its lifecycle and the String
 * extras of its Intent as controlMap.
 */
public class BaseActivity {
    public Activity activity;
    public Map<String, String> controlMap;
    // The game's stored account in UserInfoStore is keyed by its package name.
    public String accountKey;

    public BaseActivity(Activity activity, Map<String, String> controlMap) {
        this.activity = activity;
        this.controlMap = controlMap;
        this.accountKey = activity.getPackageName();
    }

    public void onCreate() {
        // Subclasses change the orientation by overriding lockScreenOrientation, not onCreate; the
        // base version does nothing.
        lockScreenOrientation();
    }

    public void onDestroy() {
    }

    /**
     * Whether the page handled the back key; otherwise the activity goes back.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void lockScreenOrientation() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void finish() {
        activity.finish();
    }

    public Window getWindow() {
        return activity.getWindow();
    }
}
