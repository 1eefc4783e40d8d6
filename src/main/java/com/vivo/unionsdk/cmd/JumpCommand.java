/*
 * Builds command 10001 from any caller params plus the jump type and the calling activity's class
 * name.
 */
package com.vivo.unionsdk.cmd;

import android.app.Activity;

import java.util.Map;

/**
 * Opens the service app's page of a jump type for the activity: 2 login, 3/27/39/40/45 pay,
 * 13 recharge, 31 exit dialog, 49 sign pay.
 */
public class JumpCommand extends BaseCommand {
    public JumpCommand(Activity activity, int type, Map<String, String> params) {
        super(10001);
        if (params != null) {
            // Caller params are copied first, and a null map simply adds nothing.
            this.params.putAll(params);
        }
        // Only the activity's class name goes into the params, never the activity object itself.
        put("jumpType", type, "activity", activity.getClass().getName());
    }
}
