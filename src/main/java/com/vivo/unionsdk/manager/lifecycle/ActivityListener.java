/*
 * ActivityMonitor calls this synchronously with each new state code.
 */
package com.vivo.unionsdk.manager.lifecycle;

/**
 * Told each activity state: 4 resumed, 5 paused, 6 still paused after a delay, 7 stopped.
 */
public interface ActivityListener {
    void onStateChanged(int newState);
}
