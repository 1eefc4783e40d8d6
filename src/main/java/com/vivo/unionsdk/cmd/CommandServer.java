/*
 * Lazily created singleton that holds a plain map from api key to app type; calling setAppType
 * again with the same key replaces the earlier type.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The serving side of the command channel: the app type each game registered under its api key
 * when it connected.
 */
public class CommandServer {
    private static CommandServer instance;
    private final Map<String, Integer> appTypes = new HashMap<>();

    public static synchronized CommandServer getInstance(Context context) {
        if (instance == null) {
            instance = new CommandServer();
        }
        return instance;
    }

    public void setAppType(String apiKey, int appType) {
        appTypes.put(apiKey, appType);
    }

    /** -1 for an api key that never connected. */
    public int getAppType(String apiKey) {
        Integer appType = appTypes.get(apiKey);
        return appType == null ? -1 : appType;
    }
}
