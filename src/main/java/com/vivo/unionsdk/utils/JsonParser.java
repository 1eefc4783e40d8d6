/*
 * Thin wrappers over JSONObject's opt getters, so a missing or mistyped key yields null or false
 * rather than an exception.
 */
package com.vivo.unionsdk.utils;

import org.json.JSONObject;

public class JsonParser {

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json.optJSONObject(key);
    }

    /** true for a JSON true or the text "true"; false otherwise, a missing key included. */
    public static boolean getBoolean(JSONObject json, String key) {
        return json.optBoolean(key);
    }
}
