/*
 * Reads the game's account from UserInfoStore by package name and writes single fields as cookies
 * for a given URL through the WebView CookieManager, flushing after each write so they persist.
 * The parse methods turn the JSON a page returns into a secret or a UserInfo.
 */
package com.vivo.unionsdk.web;

import android.content.Context;
import android.webkit.CookieManager;

import com.vivo.sdkplugin.user.UserInfo;
import com.vivo.sdkplugin.user.UserInfoStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares the game's stored account with the trusted pages as cookies, and reads the account a page
 * logged in with. That account is a JSON object whose fields are UserInfo's map keys (openId,
 * authToken, userName, opentoken, ...), its secret under "sk".
 */
public class CookieShareManager {

    public static void syncCookie(Context context, String url) {
        UserInfo info = UserInfoStore.getInstance().getUserInfo(context.getPackageName());
        // With no stored account no cookie is written, and any earlier cookies stay as they are.
        if (info != null) {
            setCookie(url, "openId", info.getOpenId());
            setCookie(url, "authToken", info.resolveAuthToken());
        }
    }

    public static void addAccountSecretParam(Context context, String url) {
        UserInfo info = UserInfoStore.getInstance().getUserInfo(context.getPackageName());
        if (info != null) {
            setCookie(url, "sk", info.getSecretKey());
        }
    }

    public static void clearAllCookie() {
        CookieManager manager = CookieManager.getInstance();
        // A null callback means the removal is not awaited; flush then persists the store.
        manager.removeAllCookies(null);
        manager.flush();
    }

    public static String parseSecret(String json) throws JSONException {
        // optString returns "" when "sk" is absent, while a malformed document throws
        // JSONException.
        return new JSONObject(json).optString("sk");
    }

    public static UserInfo parseUserInfo(String json) throws JSONException {
        return UserInfoStore.fromJson(json);
    }

    private static void setCookie(String url, String name, String value) {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.setCookie(url, name + "=" + value);
        // Flushing on every write costs one store write per cookie, so each cookie is on disk
        // before the method returns.
        manager.flush();
    }
}
