/*
 * A lazily created singleton that uploads one login event per call through LogUploader.upload: key
 * 197, value 0, the user's open id and the given secret, all as strings.
 */
package com.vivo.unionsdk.manager;

import android.content.Context;

import com.vivo.sdkplugin.user.UserInfo;
import com.vivo.unionsdk.report.LogUploader;

import java.util.HashMap;

/**
 * Reports the account that a page logged in with (login event 197) to the report server.
 */
public class AccountReporter {
    private static AccountReporter instance;
    private final Context context;

    private AccountReporter(Context context) {
        // The application context is kept, so the singleton holds no reference to the first
        // caller's activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized AccountReporter getInstance(Context context) {
        // Created once under the class lock; later calls ignore their context argument.
        if (instance == null) {
            instance = new AccountReporter(context);
        }
        return instance;
    }

    public void report(UserInfo userInfo, String secret) {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", "197");
        params.put("value", "0");
        params.put("openid", userInfo.getOpenId());
        params.put("secret", secret);
        LogUploader.upload(params, context);
    }
}
