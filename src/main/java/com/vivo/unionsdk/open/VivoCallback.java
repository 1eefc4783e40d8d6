/*
 * Receives a result as three strings: code, result and message.
 */
package com.vivo.unionsdk.open;

public interface VivoCallback {
    void onCallbackResult(String code, String result, String msg);
}
