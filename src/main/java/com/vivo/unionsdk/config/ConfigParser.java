/*
 * Turns JSON text into an SdkConfig holding flags, limits, string lists and ItemEntity records,
 * with a default for each optional key. parseConfig drives the work: it calls parseStringList for
 * each array field and parseItem for each object in the item array. All methods are static and
 * keep no state between calls.
 */
package com.vivo.unionsdk.config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {

    /**
     * Only a malformed top-level object or a missing or malformed "itemEntities" value throws
     * JSONException; every other key falls back to a default.
     */
    public static SdkConfig parseConfig(String data) throws JSONException {
        JSONObject config = new JSONObject(data);
        SdkConfig res = new SdkConfig();
        res.setRSwitch(config.optBoolean("rswitch", false));
        res.setPSwitch(config.optBoolean("pswitch", false));
        res.setBSwitch(config.optBoolean("bswitch", true));
        res.setBCount(config.optInt("bcount", 1));

        res.setKeys(parseStringList(config.optJSONArray("keys")));
        res.setPicUrl(config.optString("pic", null));

        res.setPushUsers(parseStringList(config.optJSONArray("pu")));
        res.setWhiteUsers(parseStringList(config.optJSONArray("wu")));
        res.setCtList(parseStringList(config.optJSONArray("ct")));
        res.setMaxLength(config.optLong("ml", 1024));

        // "itemEntities" must hold a string that itself contains JSON array text, so it is read
        // with getString and parsed a second time; a real nested array or a missing key makes this
        // throw.
        String itemString = config.getString("itemEntities");
        JSONArray itemArray = new JSONArray(itemString);
        List<ItemEntity> itemList = new ArrayList<>();
        for (int i = 0; i < itemArray.length(); i++) {
            // Entries that are not objects are skipped, so [{...}, 5, {...}] yields a list of two
            // items.
            JSONObject item = itemArray.optJSONObject(i);
            if (item != null) {
                itemList.add(parseItem(item));
            }
        }
        res.setItemEntities(itemList);

        return res;
    }

    public static ItemEntity parseItem(JSONObject item) {
        ItemEntity res = new ItemEntity();
        // Absent keys leave type at -1 and the text and jump fields null, so callers must check
        // each one.
        res.setType(item.optInt("type", -1));
        res.setTitle(item.optString("c1", null));
        res.setSubtitle(item.optString("c2", null));
        JSONArray msArray = item.optJSONArray("ms");
        // messages stays null when "ms" is absent; an empty array gives a zero-length array
        // instead.
        if (msArray != null) {
            String[] messages = new String[msArray.length()];
            for (int i = 0; i < msArray.length(); i++) {
                messages[i] = msArray.optString(i, null);
            }
            res.setMessages(messages);
        }

        res.setSysOh(item.optBoolean("sysOh", false));
        res.setUrlJump(item.optString("uJ", null));
        res.setTextJump(item.optString("tJ", null));
        res.setClickJump(item.optString("cJ", null));
        res.setPageJump(item.optString("pJ", null));
        res.setLinkJump(item.optString("lJ", null));
        res.setEventJump(item.optString("eJ", null));
        return res;
    }

    /**
     * Returns null for a missing array rather than an empty list, so the SdkConfig list fields can
     * tell "absent" apart from "empty".
     */
    public static List<String> parseStringList(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> res = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            res.add(array.optString(i, null));
        }
        return res;
    }
}
