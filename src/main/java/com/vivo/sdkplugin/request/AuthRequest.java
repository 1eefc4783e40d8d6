/*
 * Command 10029 whose params are copied in from a map; putAll replaces any value already held
 * under the same key.
 */
package com.vivo.sdkplugin.request;

import com.vivo.unionsdk.cmd.BaseCommand;

import java.util.Map;

/** Asks the service app to verify a game's key, app id, open id and token. */
public class AuthRequest extends BaseCommand {
    public AuthRequest() {
        super(10029);
    }

    public void setParams(Map<String, String> params) {
        this.params.putAll(params);
    }
}
