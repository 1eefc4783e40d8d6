/*
 * Command 10002; setParams stores both values as strings, and a null value stays null in params.
 */
package com.vivo.unionsdk.cmd;

/** Tells the service app that the game started, with its launch info and version. */
public class ClientLaunchCommand extends BaseCommand {
    public ClientLaunchCommand() { super(10002); }

    public void setParams(String launchInfo, String pkgVersion) {
        put("launchInfo", launchInfo, "pkgVersion", pkgVersion);
    }
}
