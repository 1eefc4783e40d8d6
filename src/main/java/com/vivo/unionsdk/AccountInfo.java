/*
 * Prefs-backed account values. Each getInstance call makes a new wrapper over the same FILE, so
 * values are shared through storage, not through the object.
 */
package com.vivo.unionsdk;

import android.content.Context;

import com.vivo.unionsdk.utils.Prefs;

/**
 * The stored account values: the last login's open id (LoginRecorder writes it), the user token
 * and the assist view's size.
 */
public class AccountInfo extends Prefs {
    public static final String LAST_LOGIN_OPEN_ID = "lastLoginOpenId";

    private AccountInfo(Context context) {
        super(context, FILE);
    }

    public static AccountInfo getInstance(Context context) {
        return new AccountInfo(context);
    }

    public String getLastLoginOpenId() {
        return getString(LAST_LOGIN_OPEN_ID, null);
    }

    public void setLastLoginOpenId(String openId) {
        putString(LAST_LOGIN_OPEN_ID, openId);
    }

    public String getUserToken() {
        return getString("userToken", null);
    }

    public void setUserToken(String token) {
        putString("userToken", token);
    }

    public int[] getWindowSize() {
        // Stored as "width,height"; with nothing stored, "0,0" gives {0, 0}, and a value without a
        // comma or with a non-number throws.
        String[] size = getString("windowSize", "0,0").split(",");
        return new int[]{Integer.parseInt(size[0]), Integer.parseInt(size[1])};
    }

    public void setWindowSize(int width, int height) {
        putString("windowSize", width + "," + height);
    }
}
