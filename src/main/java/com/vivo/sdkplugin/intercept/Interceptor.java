/*
 * Step interface for pays, plus the empty marker type that each step receives.
 */
package com.vivo.sdkplugin.intercept;

/** A step a pay goes through before it is sent. */
public interface Interceptor {
    void intercept(Chain chain);

    /** What a step runs in; a pay's is GamePayContext. */
    interface Chain {
    }
}
