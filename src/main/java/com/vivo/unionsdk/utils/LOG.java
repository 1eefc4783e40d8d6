/*
 * Every level method goes through one private log method. That method takes the first Throwable,
 * writes to logcat, derives a one-letter level from the priority, sends the line to the file when
 * DEBUG is set, and always hands it to the upload queue. setLog has to run first so that DEBUG,
 * the file logger and the queue are set up.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.vivo.unionsdk.log.FileLogger;
import com.vivo.unionsdk.log.LogController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log: every line goes to android.util.Log and to LogController's upload queue, and to
 * the log file through FileLogger when DEBUG is on (setLog turns it on for a debuggable game).
 */
public final class LOG {
    /**
     * Static and unsynchronised; only setLog changes it, and only from false to true.
     */
    public static boolean DEBUG = false;
    /**
     * Shared by every logging thread; SimpleDateFormat is not safe for concurrent use, which is
     * why formatLog is synchronized.
     */
    public static final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);

    public static void setLog(Context context) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            DEBUG = true;
        }
        FileLogger.init();
        LogController.initQueue(context);
    }

    public static void d(String tag, String message, Throwable... throwable) {
        log(Log.DEBUG, tag, message, throwable);
    }

    public static void i(String tag, String message, Throwable... throwable) {
        log(Log.INFO, tag, message, throwable);
    }

    public static void w(String tag, String message, Throwable... throwable) {
        log(Log.WARN, tag, message, throwable);
    }

    public static void e(String tag, String message, Throwable... throwable) {
        log(Log.ERROR, tag, message, throwable);
    }

    private static void log(int priority, String tag, String message, Throwable[] thrown) {
        // Only the first Throwable of the varargs is used; when none is passed, the array is empty
        // rather than null.
        Throwable throwable = thrown != null && thrown.length > 0 ? thrown[0] : null;
        Log.println(priority, tag, message + (throwable == null ? "" : "\n" + Log.getStackTraceString(throwable)));
        // Log's priority constants run from VERBOSE at 2 to ERROR at 6, so they index this string
        // directly: Log.WARN (5) gives "W".
        String level = String.valueOf("??VDIWE".charAt(priority));
        if (DEBUG) {
            FileLogger.postLog(level, tag, message, throwable);
        }
        // Recorded for upload at every level, whether or not DEBUG is on.
        LogController.recordLog(tag, formatLog(level, tag, message, throwable));
    }

    /** One line of the log file and the upload queue: "time level/tag: message", then the stack. */
    public static synchronized String formatLog(String level, String tag, String message, Throwable throwable) {
        // When a stack is present it gets its own trailing newline, so each entry ends with
        // exactly one.
        return sDateFormat.format(new Date()) + " " + level + "/" + tag + ": " + message + "\n"
                + (throwable == null ? "" : Log.getStackTraceString(throwable) + "\n");
    }
}
