/*
 * Persists users in a Prefs file as JSON strings of UserInfo.toMap and reads them back through
 * fromJson into UserInfo.fromMap. Every read and write first gets the Prefs from prefs(), which
 * uses the context given to init or else the host context. When neither exists it returns null, so
 * writes do nothing and reads return null. putUser stores the same JSON under several keys and
 * calls itself once for the parent, which is stored under its own open id.
 */
package com.vivo.sdkplugin.user;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.dynamic.client.internal.HostContextHolder;
import com.vivo.unionsdk.utils.Prefs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in users, stored as UserInfo.toMap in JSON. A user is kept under the key it is put
 * with (the game's package) and under its own open id, so that a child account finds its parent.
 * Before init the SDK's context is used; with none, nothing is found and nothing is kept.
 */
public class UserInfoStore {
    private static final UserInfoStore INSTANCE = new UserInfoStore();

    private Context context;

    public static UserInfoStore getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept, so this process-wide singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    private Prefs prefs() {
        Context c = context != null ? context : HostContextHolder.getContext();
        return c == null ? null : new Prefs(c, "union_users");
    }

    /** Keeps user under key and its open id, and parent (may be null) under its open id. */
    public void putUser(String key, UserInfo user, UserInfo parent) {
        Prefs prefs = prefs();
        if (prefs == null) {
            return;
        }
        String json = new JSONObject(user.toMap()).toString();
        prefs.putString(key, json);
        if (!TextUtils.isEmpty(user.getOpenId())) {
            // A null or empty open id is skipped, so nothing is written under an empty key.
            prefs.putString(user.getOpenId(), json);
        }
        if (parent != null) {
            // Passing null as the parent's parent ends the recursion after one level.
            putUser(parent.getOpenId(), parent, null);
        }
    }

    public void saveUserInfo(String key, UserInfo user, UserInfo parent) {
        putUser(key, user, parent);
    }

    public UserInfo getUserInfo(String key) {
        Prefs prefs = prefs();
        String json = prefs == null ? null : prefs.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return fromJson(json);
        } catch (JSONException e) {
            // Stored JSON that cannot be parsed reads as no user.
            return null;
        }
    }

    /** A user from JSON whose fields are UserInfo's map keys. */
    public static UserInfo fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String name = keys.next();
            // Every value becomes a string; a number or nested object is kept as its text.
            map.put(name, object.optString(name));
        }
        return UserInfo.fromMap(map);
    }

    public UserInfo getParentUserInfo(String parentOpenId) {
        return getUserInfo(parentOpenId);
    }

    public void removeUser(String key) {
        Prefs prefs = prefs();
        if (prefs != null) {
            // Only the given key is removed; copies stored under the user's open id stay.
            prefs.sp.edit().remove(key).apply();
        }
    }
}
