/*
 * Single-method hook that receives the name of each fired task.
 */
package com.vivo.sdkplugin.monitor;

/**
 * Told each time a scheduled monitor task fires.
 */
public interface MonitorListener {
    void onMonitorEvent(String taskName);
}
