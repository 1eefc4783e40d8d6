/*
 * Wraps one private SharedPreferences file per instance and stores booleans as text, so getBoolean
 * reads back what putString wrote.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences stores keep their values as strings through this; most share FILE.
 */
public class Prefs {
    public static final String FILE = "union_sdk";

    public final SharedPreferences sp;

    public Prefs(Context context, String file) {
        sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        // A missing key falls back to def's text; stored text other than "true" (in any case)
        // reads as false, not as def.
        return Boolean.parseBoolean(getString(key, String.valueOf(def)));
    }
}
