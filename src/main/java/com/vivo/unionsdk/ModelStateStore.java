/*
 * Thin Prefs wrapper over FILE that keeps flags and values per model list or per package by
 * prefixing the key, e.g. package "p" gives "privacyPassed_p". Booleans and numbers are written as
 * strings with putString and read back with getBoolean or Long.parseLong. Each getInstance call
 * returns a new wrapper over the same storage.
 */
package com.vivo.unionsdk;

import android.content.Context;

import com.vivo.unionsdk.utils.Prefs;

/**
 * The SDK's stored state: the server config (ConfigManager writes it, getConfig and getString read
 * it), whether this model is allowed, the privacy pass, the log upload quota and the last shortcut
 * request time.
 */
public class ModelStateStore extends Prefs {

    private ModelStateStore(Context context) {
        super(context, FILE);
    }

    public static ModelStateStore getInstance(Context context) {
        return new ModelStateStore(context);
    }

    public String getConfig(String key, String def) {
        return getString(key, def);
    }

    public void setModelAllowed(String modelListKey, boolean allowed) {
        putString("allowed_" + modelListKey, String.valueOf(allowed));
    }

    public boolean isModelAllowed(String modelListKey) {
        return getBoolean("allowed_" + modelListKey, false);
    }

    public boolean isReportActivate(String pkg, boolean def) {
        return getBoolean("reportActivate_" + pkg, def);
    }

    public boolean isPrivacyPassed(String pkg, boolean def) {
        return getBoolean("privacyPassed_" + pkg, def);
    }

    public void setPrivacyPassed(String pkg, boolean passed) {
        putString("privacyPassed_" + pkg, String.valueOf(passed));
    }

    public String getOpenId() {
        // Reads under AccountInfo's key for the last login's open id.
        return getString(AccountInfo.LAST_LOGIN_OPEN_ID, null);
    }

    public String getLogUploadQuota() {
        return getString("logUploadQuota", null);
    }

    public void setLogUploadQuota(String quota) {
        putString("logUploadQuota", quota);
    }

    public void setLastRequestTime(long time) {
        putString("lastRequestTime", String.valueOf(time));
    }

    public long getLastRequestTime() {
        // With no stored time this is 0; a stored value that is not a number throws
        // NumberFormatException.
        return Long.parseLong(getString("lastRequestTime", "0"));
    }
}
