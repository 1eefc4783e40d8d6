/*
 * Runs tasks either on the main looper through a fresh Handler, or on a shared cached pool of
 * daemon threads named union-worker. The pool grows on demand and reuses idle threads.
 */
package com.vivo.unionsdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadUtils {

    public static final ThreadFactory sThreadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "union-worker");
            // Daemon threads do not keep the VM alive when the process exits.
            thread.setDaemon(true);
            return thread;
        }
    };

    private static final ExecutorService sWorker = Executors.newCachedThreadPool(sThreadFactory);

    /** Posts the task to the main looper; it runs after the current one, also on the UI thread. */
    public static void runOnUiThread(Runnable task) {
        runOnUiThread(0L, task);
    }

    public static void runOnUiThread(long delayMs, Runnable task) {
        // Posts even when called on the main thread, so the task never runs inline.
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }

    public static void runOnWorkerThread(Runnable task) {
        sWorker.execute(task);
    }
}
