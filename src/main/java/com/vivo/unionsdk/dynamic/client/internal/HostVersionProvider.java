/*
 * A singleton whose getHostVersion returns a fixed built-in constant; nothing is read from the
 * package or any file.
 */
package com.vivo.unionsdk.dynamic.client.internal;

/**
 * The version of the SDK built into the game, which hosts the SDK's code here.
 */
public class HostVersionProvider {
    private static final HostVersionProvider INSTANCE = new HostVersionProvider();

    public static HostVersionProvider getInstance() {
        return INSTANCE;
    }

    public int getHostVersion() {
        return 4931;
    }
}
