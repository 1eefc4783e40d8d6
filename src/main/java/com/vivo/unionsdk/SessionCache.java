/*
 * Process-wide map from game package to session string; clear on an unknown package does nothing.
 */
package com.vivo.unionsdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each game package's session with the service app, for the life of the process.
 */
public class SessionCache {
    private static final SessionCache INSTANCE = new SessionCache();

    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    public static SessionCache getInstance() {
        return INSTANCE;
    }

    public void clear(String pkg) {
        sessions.remove(pkg);
    }
}
