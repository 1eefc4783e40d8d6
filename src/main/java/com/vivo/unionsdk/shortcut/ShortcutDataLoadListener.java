/*
 * Keeps the server's item order and turns every object entry of the array into a ShortcutItem;
 * entries that are not objects are skipped.
 */
package com.vivo.unionsdk.shortcut;

import com.vivo.unionsdk.net.DataParser;
import com.vivo.unionsdk.net.DataResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the shortcut data, {"data":[item, ...]}, into a list of ShortcutItem set as the result's
 * data. Without a "data" array the data stays null.
 */
public class ShortcutDataLoadListener implements DataParser {

    @Override
    public DataResult parseData(JSONObject json) {
        DataResult result = new DataResult();
        // A null json is treated the same as a missing array.
        JSONArray data = json == null ? null : json.optJSONArray("data");
        if (data == null) {
            return result;
        }
        // An empty array still gives an empty list, not null, so an empty answer can be told apart
        // from a missing one.
        List<ShortcutItem> items = new ArrayList<ShortcutItem>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item != null) {
                items.add(new ShortcutItem(item));
            }
        }
        result.setData(items);
        return result;
    }
}
