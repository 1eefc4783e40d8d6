/*
 * Holds the shortcut data address, built on UrlConstants.SERVER, and an identity text lookup.
 */
package com.vivo.unionsdk;

public class Strings {
    public static final String dataUrl = UrlConstants.SERVER + "/shortcut/data";

    /** The texts stay as the code gives them, percent-encoded ones included. */
    public static String getString(String text) {
        return text;
    }
}
