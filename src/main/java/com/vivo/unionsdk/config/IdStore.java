/*
 * A preferences wrapper opened on Prefs' FILE; getValue passes the key and default straight to
 * Prefs.getString.
 */
package com.vivo.unionsdk.config;

import android.content.Context;

import com.vivo.unionsdk.utils.Prefs;

/**
 * The device's advertising ids (vaid, oaid) as stored.
 */
public class IdStore extends Prefs {

    public IdStore(Context context) {
        super(context, FILE);
    }

    public String getValue(String key, String def) {
        return getString(key, def);
    }
}
