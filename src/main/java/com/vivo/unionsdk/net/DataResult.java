/*
 * Holds a parser's output for the listener; until the parser sets them, data is null and frozen is
 * 0.
 */
package com.vivo.unionsdk.net;

/**
 * What a DataParser makes of a server answer: its data, and the account's freeze state (1 frozen).
 */
public class DataResult {
    private Object data;
    private int frozen;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getFrozen() {
        return frozen;
    }

    public void setFrozen(int frozen) {
        this.frozen = frozen;
    }
}
