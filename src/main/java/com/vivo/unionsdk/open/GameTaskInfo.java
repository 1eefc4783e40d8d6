/*
 * Immutable pair of a task id and its data string, both fixed at construction.
 */
package com.vivo.unionsdk.open;

public class GameTaskInfo {
    private final String id;
    private final String data;

    public GameTaskInfo(String id, String data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public String getData() {
        return data;
    }
}
