/*
 * Sends the context's key, appId, openId and token as an auth request through UnionManager, tagged
 * with the current activity's package name, then routes the result code back to that context. Code
 * 0 calls onSuccess, -500 opens a client page through a jump URL, and every other code goes to the
 * callback's verifyFailed.
 */
package com.vivo.sdkplugin.intercept;

import android.app.Activity;

import com.vivo.sdkplugin.GamePayContext;
import com.vivo.sdkplugin.callback.AuthCallback;
import com.vivo.sdkplugin.request.AuthRequest;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;

public class GamePayInterceptor implements Interceptor {
    @Override
    public void intercept(Chain chain) {
        LOG.d("Authentic.GamePayInterceptor","GamePayInterceptor start !");
        // The chain itself is the pay context, so this interceptor only works when handed a
        // GamePayContext; any other Chain type throws ClassCastException here.
        final GamePayContext context = (GamePayContext) chain;
        String pkg = context.getActivity().getPackageName();

        AuthRequest request = new AuthRequest();
        HashMap<String, String> params = new HashMap<>();
        params.put("key",context.getKey());
        params.put("appId",context.getAppId());
        params.put("openId",context.getOpenId());
        params.put("token",context.getToken());
        request.setParams(params);
        UnionManager.getInstance().sendCommandWithAuth(request, new AuthCallback() {
            @Override
            public void onResult(int error) {
                if(error == 0){
                    context.onSuccess();
                }else if(error == -500){
                    Activity activity = context.getActivity();
                    HashMap<String, String> extras = new HashMap<>();
                    extras.put("j_type",String.valueOf(1002));
                    extras.put("type", "2");
                    String jumpUrl = UrlHelpers.appendParams("gameclient://portal.example/openjump",extras);
                    JumpUtils.jumpToClientActivity(activity, jumpUrl, activity.getPackageName(), extras);
                } else {
                    context.getCallback().verifyFailed(error);
                }
            }
        },pkg);
    }
}
