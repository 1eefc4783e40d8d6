/*
 * A HandlerThread that, once started, builds a MonitorHandler on its own looper and schedules the
 * first tick. quitSafely stops that handler before quitting the looper.
 */
package com.vivo.sdkplugin.monitor;

import android.os.HandlerThread;

import com.vivo.unionsdk.utils.LOG;

public class MonitorThread extends HandlerThread {

    public final String taskName;
    public final long intervalMs;
    public final int maxExecutions;
    public final MonitorListener listener;
    public MonitorHandler handler = null;

    public MonitorThread(String taskName, long intervalMs, int maxExecutions, MonitorListener listener) {
        super(taskName);
        this.taskName = taskName;
        this.intervalMs = intervalMs;
        this.maxExecutions = maxExecutions;
        this.listener = listener;
    }

    @Override
    public boolean quitSafely() {
        LOG.d("MonitorThread", "QUIT");
        // Requires start() to have run first, because handler stays null until then.
        handler.stop();
        handler = null;
        return super.quitSafely();
    }

    @Override
    public synchronized void start() {
        LOG.d("MonitorThread", "[MONITOR_FLOAT]START:taskName = " + taskName);
        super.start();
        // getLooper waits until the new thread has prepared its looper, so the handler can only be
        // created after super.start().
        handler = new MonitorHandler(getLooper(), taskName, intervalMs, maxExecutions, listener);
        handler.restart();
    }
}
