/*
 * Runs a repeating timer on the looper it is given by re-posting one message kind every intervalMs
 * and calling the listener on each delivery. restart clears any pending tick and schedules the
 * next one a full interval later, so the first event comes intervalMs after start rather than at
 * once. The chain ends when stop removes the pending message or when a positive maxExecutions is
 * reached.
 */
package com.vivo.sdkplugin.monitor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.unionsdk.utils.LOG;

/**
 * 定时任务处理器
 * 处理定时任务,任务触发
 */
public class MonitorHandler extends Handler {

    private static final int MONITOR_EVENT_WHAT = 1;

    /**
     * 定时事件的类型(线程名)
     */
    public final String taskName;

    public final long intervalMs;
    public final int maxExecutions;
    public final MonitorListener listener;
    /**
     * Only ever increases; restart does not reset it, so a capped handler that has reached its
     * limit stays silent after a restart.
     */
    public int executedCount = 0;

    public MonitorHandler(Looper looper, String taskName, long intervalMs, int maxExecutions, MonitorListener listener) {
        super(looper);
        this.taskName = taskName;
        this.intervalMs = intervalMs;
        this.maxExecutions = maxExecutions;
        this.listener = listener;
    }

    private Message createMessage() {
        Message msg = new Message();
        msg.what = MONITOR_EVENT_WHAT;
        return msg;
    }

    private void executeMonitor() {
        LOG.d("MonitorHandler", new StringBuilder("[MONITOR_FLOAT]executeMonitor:current=").append(executedCount).append(", max = ").append(maxExecutions).append(", taskName = ").append(taskName).append(", time = ").append(intervalMs).toString());
        // With maxExecutions 3, the listener runs when the count is 0, 1 and 2; at 3 the method
        // returns without posting again, ending the chain. A value of 0 or below never stops it.
        if (maxExecutions >= 1 && maxExecutions <= executedCount) {
            return;
        }
        executedCount++;
        if (listener != null) {
            listener.onMonitorEvent(taskName);
        }
        // The next tick is scheduled only after the listener returns, so the real period is
        // intervalMs plus the listener's own running time.
        sendMessageDelayed(createMessage(), intervalMs);
    }

    public void restart() {
        if (hasMessages(MONITOR_EVENT_WHAT)) {
            removeMessages(MONITOR_EVENT_WHAT);
        }
        sendMessageDelayed(createMessage(), intervalMs);
    }

    public void stop() {
        removeMessages(MONITOR_EVENT_WHAT);
    }

    @Override
    public void dispatchMessage(Message msg) {
        // The base dispatch goes to handleMessage, which this class does not override; the monitor
        // work is hooked in afterwards by checking the message kind.
        super.dispatchMessage(msg);
        if (msg.what == MONITOR_EVENT_WHAT) {
            executeMonitor();
        }
    }
}
