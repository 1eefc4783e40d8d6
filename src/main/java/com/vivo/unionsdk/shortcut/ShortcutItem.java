/*
 * Reads every field once in the constructor with the JSON opt getters, so missing keys never
 * throw: missing strings become empty and missing numbers 0. Only request is set afterwards,
 * through setRequest.
 */
package com.vivo.unionsdk.shortcut;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

/**
 * One shortcut from the server's shortcut data. Items sort by their "order" value, lowest first.
 */
public class ShortcutItem implements Comparable<ShortcutItem> {
    public String id;
    public int type;
    public int order;
    public String title;
    public String link;
    public String versionRange;
    public String versionExclude;
    public long effectiveAfter;
    public long effectiveBefore;
    public Bitmap icon;
    /**
     * Not read from the JSON; stays null until setRequest is called.
     */
    public String request;

    /**
     * "icon", when given, is a base64 PNG; without it the default shortcut icon is shown.
     */
    public ShortcutItem(JSONObject json) {
        id = json.optString("id");
        type = json.optInt("type");
        order = json.optInt("order");
        title = json.optString("title");
        link = json.optString("link");
        versionRange = json.optString("versionRange");
        versionExclude = json.optString("versionExclude");
        effectiveAfter = json.optLong("effectiveAfter");
        effectiveBefore = json.optLong("effectiveBefore");
        String iconData = json.optString("icon");
        // A missing or empty "icon" leaves icon null.
        if (!TextUtils.isEmpty(iconData)) {
            // Bad base64 makes decode throw IllegalArgumentException out of the constructor; bytes
            // that are not an image make decodeByteArray return null.
            byte[] bytes = Base64.decode(iconData, Base64.DEFAULT);
            icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getVersionRange() {
        return versionRange;
    }

    public String getVersionExclude() {
        return versionExclude;
    }

    public long getEffectiveAfter() {
        return effectiveAfter;
    }

    public long getEffectiveBefore() {
        return effectiveBefore;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    @Override
    public int compareTo(ShortcutItem other) {
        // Integer.compare rather than subtraction, so extreme values such as Integer.MIN_VALUE
        // against 1 still sort correctly; equal orders compare as 0 whatever the ids are.
        return Integer.compare(order, other.order);
    }
}
