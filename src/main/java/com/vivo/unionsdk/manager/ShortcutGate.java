/*
 * A singleton holding one flag, captured from PrivacyManager.getPassed when init runs and returned
 * unchanged by check.
 */
package com.vivo.unionsdk.manager;

import android.content.Context;

import com.vivo.unionsdk.open.VivoConfigInfo;

/**
 * Records at initSdk whether privacy consent was already given, that is, whether initSdk started
 * the service connection itself. PrivacyManager.pass then only reports the start; otherwise it
 * reports the held init status and starts the connection.
 */
public class ShortcutGate {
    private static final ShortcutGate INSTANCE = new ShortcutGate();

    public boolean passedAtInit;

    public static ShortcutGate getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String apiKey, VivoConfigInfo info) {
        // Read once, so a later change in PrivacyManager has no effect until init runs again.
        passedAtInit = PrivacyManager.getInstance().getPassed();
    }

    public boolean check(Context context, int type) {
        // context and type are ignored, so check(ctx, 1) and check(ctx, 2) always agree.
        return passedAtInit;
    }
}
