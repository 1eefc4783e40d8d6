/*
 * Single-method listener through which an order query's answer reaches a pay.
 */
package com.vivo.sdkplugin.callback;

import com.vivo.unionsdk.open.VivoPayInfo;

/** Gets the order the service app gave for a pay; null when it gave none. */
public interface PayListener {
    void onPayInfoChanged(VivoPayInfo info);
}
