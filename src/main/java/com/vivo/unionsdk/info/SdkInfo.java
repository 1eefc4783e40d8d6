/*
 * A singleton holding a lazily set launch time; both methods lock the instance, so threads making
 * concurrent first calls all get the same timestamp.
 */
package com.vivo.unionsdk.info;

/**
 * The SDK's launch, as the launch command reports it: the time of the first call after start or
 * after reset (each login attempt resets it).
 */
public class SdkInfo {
    private static final SdkInfo INSTANCE = new SdkInfo();

    private long launchTime;

    public static SdkInfo getInstance() {
        return INSTANCE;
    }

    public synchronized String getLaunchInfo() {
        // Zero marks the time as unset: the first call after construction or reset stores the
        // current milliseconds, and later calls return that same string until the next reset.
        if (launchTime == 0) {
            launchTime = System.currentTimeMillis();
        }
        return String.valueOf(launchTime);
    }

    public synchronized void reset() {
        launchTime = 0;
    }
}
