/*
 * Keeps at most one MonitorThread per task name in a ConcurrentHashMap, starting a new thread on
 * the first startMonitor for a name and quitting and removing it on stopMonitor.
 */
package com.vivo.sdkplugin.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 定时任务调度器
 * 维护任务列表
 * 启动结束对应定时任务
 */
public class MonitorScheduler {

    public static class InstanceHolder {
        public static final MonitorScheduler INSTANCE = new MonitorScheduler();

        public static MonitorScheduler getInstance() {
            return INSTANCE;
        }
    }

    public static MonitorScheduler getInstance() {
        return MonitorScheduler.InstanceHolder.getInstance();
    }

    public Map<String, MonitorThread> threads;

    public MonitorScheduler() {
        threads = new ConcurrentHashMap<>();
    }

    public void startMonitor(String taskName, long intervalMs, int maxExecutions, MonitorListener monitorListener) {
        // An existing entry wins: a second start with a different interval or listener is ignored
        // until stopMonitor removes the first one.
        if (!threads.containsKey(taskName)) {
            MonitorThread thread = new MonitorThread(taskName, intervalMs, maxExecutions, monitorListener);
            threads.put(taskName, thread);
            thread.start();
        }
    }

    public void stopMonitor(String taskName) {
        if (threads.containsKey(taskName)) {
            MonitorThread thread = threads.get(taskName);
            if (thread != null) {
                // Stops the handler's pending tick and then quits the looper once messages already
                // due have been handled.
                thread.quitSafely();
            }
            threads.remove(taskName);
        }
    }
}
