/*
 * Throttles clicks across the whole process with one shared timestamp.
 */
package com.vivo.unionsdk.utils;

import android.os.SystemClock;

public class UIUtils {
    private static final long FAST_CLICK_MS = 500L;
    /**
     * Starting at -500 lets the first call pass even at time 0: 0 - (-500) = 500, which is not
     * below 500.
     */
    private static long sLastClick = -FAST_CLICK_MS;

    /** true when the previous accepted click was less than FAST_CLICK_MS ago. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClick < FAST_CLICK_MS) {
            return true;
        }
        // Only accepted clicks move the timestamp, so rapid taps stay blocked until 500 ms after
        // the last accepted one.
        sLastClick = now;
        return false;
    }
}
