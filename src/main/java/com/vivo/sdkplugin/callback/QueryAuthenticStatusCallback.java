/*
 * Reads an authentication result code from the command parameters and reports it as an int through
 * UnionManager.onAccountAuthResult. This only happens when fromPackage is true. A code that cannot
 * be parsed is reported as 104.
 */
package com.vivo.sdkplugin.callback;

import android.content.Context;

import com.vivo.unionsdk.cmd.Callback;
import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.utils.LOG;

public class QueryAuthenticStatusCallback extends Callback {

    public QueryAuthenticStatusCallback() {
        super(50202);
    }

    @Override
    public void doExec(Context context, boolean fromPackage) {
        if (fromPackage) {
            // This default is reported only if something other than an Exception escapes the try
            // block; every parsed or caught path overwrites it.
            int retCode = 103;
            try {
                // The origin code is only logged and has no effect on the reported value.
                String originCode = getParam("authenticOriginCode");
                String resultCode = getParam("authenticResultCode");
                String tag = "Authentic.QueryAuthenticStatusCallback";
                LOG.d(tag, "doExec: origin = "+originCode+"; result = "+resultCode);
                // Integer.valueOf throws NumberFormatException for null or text such as "abc",
                // which sends control to the catch block.
                int code = Integer.valueOf(resultCode);
                retCode = code;
            } catch (Exception e) {
                // reported when the result code cannot be parsed
                retCode = 104;
                String tag = "Authentic.QueryAuthenticStatusCallback";
                LOG.e(tag, "parser result is error. " + e);
            } finally {
                // Because this call sits in finally, it runs exactly once per packaged command,
                // whether parsing succeeded or failed.
                UnionManager.getInstance().onAccountAuthResult(retCode);
            }
        }
    }
}
