/*
 * A singleton that fetches the game package's server config and keeps it in ModelStateStore's
 * preferences. requestConfig sends pkgName to the config URL. Its parser copies every key of the
 * response's data object into the preferences as text, and the success path calls the callback.
 * Reads go through getConfig, which returns the default while no host context exists.
 */
package com.vivo.unionsdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.unionsdk.ModelStateStore;
import com.vivo.unionsdk.UrlConstants;
import com.vivo.unionsdk.dynamic.client.internal.HostContextHolder;
import com.vivo.unionsdk.net.DataLoadError;
import com.vivo.unionsdk.net.DataLoadListener;
import com.vivo.unionsdk.net.DataLoader;
import com.vivo.unionsdk.net.DataResult;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The server config: requestConfig loads {"data": {key: value, ...}} into ModelStateStore, where
 * getString and getConfig read it (the default until it is loaded).
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public interface ConfigCallback {
        void onLoaded();
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void requestConfig(String pkg, final ConfigCallback callback) {
        // The context is read once, when the request is made, and captured by the parser below.
        final Context context = HostContextHolder.getContext();
        HashMap<String, String> params = new HashMap<>();
        params.put("pkgName", pkg);
        DataLoader.load(UrlConstants.CONFIG_URL, params, new DataLoadListener() {
            @Override
            public void onDataLoadSucceeded(DataResult result) {
                callback.onLoaded();
            }

            @Override
            public void onDataLoadFailed(DataLoadError error) {
                // A failed load is only logged, so onLoaded is called on success alone.
                LOG.e("ConfigManager", "requestConfig failed: " + error);
            }
        }, json -> {
            // A missing data object makes getJSONObject throw, and nothing is written.
            JSONObject data = json.getJSONObject("data");
            SharedPreferences.Editor editor = ModelStateStore.getInstance(context).sp.edit();
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Values are read with getString, so {"data": {"a": 1}} stores "1" under a. Keys
                // absent from the response keep their earlier stored values, since nothing is
                // cleared.
                editor.putString(key, data.getString(key));
            }
            // apply writes to disk in the background, while reads made right after already see the
            // new values in memory.
            editor.apply();
            return new DataResult();
        });
    }

    public String getString(String key, String def) {
        return getConfig(key, def);
    }

    public String getConfig(String key, String def) {
        Context context = HostContextHolder.getContext();
        // Before initSdk the context is null, and the default comes back without touching storage.
        return context == null ? def : ModelStateStore.getInstance(context).getConfig(key, def);
    }
}
