/*
 * A singleton that logs a throwable with its caught flag and hands LogUploader.report a map with
 * key crash, caught as "true" or "false", and the full stack trace text.
 */
package com.vivo.unionsdk.dynamic.stability;

import android.util.Log;

import com.vivo.unionsdk.dynamic.client.internal.HostContextHolder;
import com.vivo.unionsdk.report.LogUploader;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

/**
 * Logs a throwable and sends its stack to the report server.
 */
public class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    /** caught: the SDK's code caught it and went on. */
    public void report(Throwable throwable, boolean caught) {
        LOG.e("CrashReporter", "caught=" + caught, throwable);
        HashMap<String, String> params = new HashMap<>();
        params.put("key", "crash");
        params.put("caught", String.valueOf(caught));
        params.put("stack", Log.getStackTraceString(throwable));
        // The context is fetched from HostContextHolder at report time, so a report made before
        // initSdk passes null.
        LogUploader.report(params, HostContextHolder.getContext());
    }
}
