/*
 * Builds the attribution params afresh on each getInstance call: the game package under "pkgName",
 * then the device params from UrlHelpers.
 */
package com.vivo.unionsdk.report;

import android.content.Context;

import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The attribution params (the game's package and the device), which a page asks for as JSON and
 * every report carries after LogUploader.init.
 */
public class AscribeHelper {
    /**
     * Package-private so that LogUploader can share this map as its common params.
     */
    final Map<String, String> params = new HashMap<>();

    private AscribeHelper(Context context) {
        params.put("pkgName", context.getPackageName());
        UrlHelpers.appendDeviceParams(context, params);
    }

    public static AscribeHelper getInstance(Context context) {
        return new AscribeHelper(context);
    }

    public String getAscribeParams() {
        return new JSONObject(params).toString();
    }
}
