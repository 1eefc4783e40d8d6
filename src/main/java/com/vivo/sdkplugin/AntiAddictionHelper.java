/*
 * Lazily created singleton that forwards a real-name result to UnionManager.onFillRealNameInfo
 * under the caller's package, with the flag sent as the string "true" or "false".
 */
package com.vivo.sdkplugin;

import android.content.Context;

import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.utils.LOG;

/**
 * Hands the real-name result of a page to the game's fill-real-name callback.
 */
public class AntiAddictionHelper {
    private static AntiAddictionHelper instance;

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized AntiAddictionHelper getInstance() {
        if (instance == null) {
            instance = new AntiAddictionHelper();
        }
        return instance;
    }

    public void doAntiAddiction(Context context, String verifyToken, boolean realName) {
        LOG.d("AntiAddictionHelper", "doAntiAddiction, realName = " + realName);
        UnionManager.getInstance().onFillRealNameInfo(context.getPackageName(), String.valueOf(realName));
    }
}
