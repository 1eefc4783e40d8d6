/*
 * Null-safe conversion of a user name into the name shown to the game's login callback.
 */
package com.vivo.sdkplugin.user;

public class UserNameUtils {

    /** The name handed to the game's login callback: the user name, "" when there is none. */
    public static String toAccountName(String userName) {
        return userName == null ? "" : userName;
    }
}
