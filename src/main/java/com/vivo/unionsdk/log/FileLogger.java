/*
 * Appends formatted log lines to a dated text file in a folder under the public Downloads
 * directory, doing all file work on one background HandlerThread. init must run first: it starts
 * the thread, creates the handler and picks the file name from the current time. error, warn, info
 * and debug pass a one-letter level to postLog, which queues writeLog on that thread. writeToFile
 * opens the stream once, reuses it, and writes a device and app header when the file did not exist
 * yet. Every failure is swallowed, so logging never throws into callers.
 */
package com.vivo.unionsdk.log;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.vivo.unionsdk.dynamic.client.internal.HostContextHolder;
import com.vivo.unionsdk.dynamic.client.internal.HostVersionProvider;
import com.vivo.unionsdk.report.UserInfo;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

public class FileLogger {

    /**
     * Stays empty until init runs; writeToFile returns without writing while it is empty.
     */
    public static final AtomicReference<String> fileName = new AtomicReference<>();
    public static final HandlerThread logThread = new HandlerThread("V_UnionLogThread");
    /**
     * Null until init; postLog then fails on the null handler and the exception is swallowed, so
     * messages logged before init are dropped.
     */
    public static Handler handler = null;
    /**
     * Only touched on the log thread, where they are opened on the first write and kept open for
     * later ones.
     */
    public static FileOutputStream stream = null;
    public static BufferedWriter writer = null;

    public static void error(final String tag, final String message, final Throwable throwable) {
        postLog("E", tag, message, throwable);
    }

    public static void warn(final String tag, final String message, final Throwable throwable) {
        postLog("W", tag, message, throwable);
    }

    public static void info(final String tag, final String message, final Throwable throwable) {
        postLog("I", tag, message, throwable);
    }

    public static void debug(final String tag, final String message, final Throwable throwable) {
        postLog("D", tag, message, throwable);
    }

    public static void init() {
        try {
            // These checks make init repeatable: the thread starts and the handler is created
            // once, while each call picks a fresh file name. getLooper waits until the started
            // thread has its looper.
            if (!logThread.isAlive()) {
                logThread.start();
            }

            if (null == handler) {
                handler = new Handler(logThread.getLooper());
            }

            String name = "log_vivounion_" + LOG.sDateFormat.format(System.currentTimeMillis()) + ".txt";
            fileName.set(name);
        } catch (Throwable ignore) {
        }
    }

    public static void postLog(final String level, final String tag,
            final String message, final Throwable throwable) {
        try {
            // The handler's queue is first-in first-out on a single thread, so lines reach the
            // file in the order they were posted.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        writeLog(level, tag, message, throwable);
                    } catch (Throwable ignored) {
                    }
                }
            });
        } catch (Throwable ignored) {
        }
    }

    public static void writeLog(String level, String tag, String message, Throwable throwable) {
        writeToFile(level, tag, message, throwable);
    }

    public static void writeToFile(String level, String tag, String message,
            Throwable throwable) {
        if (TextUtils.isEmpty(fileName.get())) return;

        String path = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath();
        File folder = new File(path, "vivounion");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        try {
            File logFile = new File(folder, fileName.get());
            // Existence must be checked before the stream opens, since opening it in append mode
            // creates the file and the check would then never see a new file.
            boolean firstWrite = !logFile.exists();

            if (null == stream || null == writer) {
                stream = new FileOutputStream(logFile, true);
                writer = new BufferedWriter(new OutputStreamWriter(stream));
            }

            // The header goes only into a new file and only when a host context is available; a
            // header failure is ignored so the message line is still written.
            if (firstWrite) {
                Context context = HostContextHolder.getContext();
                if (null != context) {
                    try {
                        writeHeader(context, writer);
                        writer.write("\n");
                    } catch (Throwable ignored) {
                    }
                }
            }

            String log = LOG.formatLog(level, tag, message, throwable);
            writer.write(log);
            // Flushing each line puts it on disk even though the writer stays open between calls.
            writer.flush();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one "key: value" line per field; the last line has no newline, so writeToFile adds
     * one after the call.
     */
    public static void writeHeader(Context context, BufferedWriter writer) throws IOException {
        String userId = UserInfo.getInstance(context).getUserId();
        String productName = Device.getProductName();
        String currentVersion = "4.9.3.1";

        writer.write("manufacturer: " + Build.MANUFACTURER + "\n");
        writer.write("productName: " + productName + "\n");
        writer.write("packageName: " + context.getPackageName() + "\n");
        writer.write("gameVersionCode: " + Helpers.getAppVersionCode(context, context.getPackageName()) + "\n");
        writer.write("gameVersionName: " + Helpers.getAppVersionName(context, context.getPackageName()) + "\n");
        writer.write("userId: " + userId + "\n");
        writer.write("hostVersion: " + HostVersionProvider.getInstance().getHostVersion() + "\n");
        writer.write("currentVersion: " + currentVersion + "\n");
        writer.write("currentTime: " + LOG.sDateFormat.format(new Date()));
    }
}
