/*
 * Builds each address by appending a path to SERVER, e.g. SERVER "X" gives CONFIG_URL "X/config";
 * all are fixed once the class has loaded.
 */
package com.vivo.unionsdk;

/**
 * The game servers' addresses, all on one base address: the system property unionsdk.server as it
 * is when this class loads (a run points it at its server before the SDK starts).
 */
public class UrlConstants {
    public static final String SERVER = System.getProperty("unionsdk.server", "https://union.example");

    public static final String CONFIG_URL = SERVER + "/config";
    public static final String FROZEN_STATE_URL = SERVER + "/account/frozen";
    public static final String REPORT_URL = SERVER + "/report";
}
