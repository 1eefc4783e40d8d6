/*
 * Declares the single hook that an auth check reports its result code to.
 */
package com.vivo.sdkplugin.callback;

/** The service app's verdict on an AuthRequest: 0 verified. */
public interface AuthCallback {
    void onResult(int code);
}
