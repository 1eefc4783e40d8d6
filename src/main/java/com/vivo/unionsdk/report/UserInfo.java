/*
 * Looks up the logged-in user for this game's package on each getUserId call, so the answer
 * follows later logins and logouts; getInstance makes a new wrapper every time.
 */
package com.vivo.unionsdk.report;

import android.content.Context;

import com.vivo.sdkplugin.user.UserInfoStore;

/**
 * The user id of the account logged in to this game, for reports; null when none is.
 */
public class UserInfo {
    private final Context context;

    private UserInfo(Context context) {
        this.context = context;
    }

    public static UserInfo getInstance(Context context) {
        return new UserInfo(context);
    }

    public String getUserId() {
        com.vivo.sdkplugin.user.UserInfo user = UserInfoStore.getInstance().getUserInfo(context.getPackageName());
        return user == null ? null : user.userId;
    }
}
