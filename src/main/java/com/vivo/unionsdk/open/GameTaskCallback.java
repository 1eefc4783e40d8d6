/*
 * Reports a game task's start, failure or end, each keyed by task id.
 */
package com.vivo.unionsdk.open;

public interface GameTaskCallback {
    void onGameTaskStart(String taskId);

    void onGameTaskFail(String taskId, int errorCode);

    void onGameTaskEnd(String taskId, int errorCode);
}
