/*
 * Stateless helper that walks Activity.getParent up to the outermost activity and logs it with the
 * package.
 */
package com.vivo.unionsdk.cmd;

import android.app.Activity;

import com.vivo.unionsdk.utils.LOG;

/** Finds the activity that a page over the game is started from. */
public class HookUtil {
    /** The top-level activity: one embedded in another starts its pages through its parent. */
    public Activity hookActivity(Activity activity, String pkg) {
        Activity top = activity;
        // With no parent, the given activity itself is returned; the argument must not be null.
        while (top.getParent() != null) {
            top = top.getParent();
        }
        LOG.d("HookUtil", "hookActivity, pkg = " + pkg + ", activity = " + top);
        return top;
    }
}
