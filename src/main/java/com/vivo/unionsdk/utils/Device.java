/*
 * Reads build facts: the product name, and whether the API level is 29 (Android 10) or higher.
 */
package com.vivo.unionsdk.utils;

import android.os.Build;

public class Device {

    public static String getProductName() {
        return Build.PRODUCT;
    }

    /** Since Android 10 the device ids are closed to apps; VAID and OAID stand in for them. */
    public static boolean isSupportVaid() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
