/*
 * Receives one load's outcome: at most one of the two methods runs.
 */
package com.vivo.unionsdk.net;

/**
 * Called on DataLoader's worker thread.
 */
public interface DataLoadListener {
    void onDataLoadSucceeded(DataResult result);

    void onDataLoadFailed(DataLoadError error);
}
