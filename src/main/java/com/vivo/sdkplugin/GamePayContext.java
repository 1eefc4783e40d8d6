/*
 * Carries one pay that the service app asked for through its steps. start takes the resumed
 * activity, the invoker's api key and the stored user of the game's package, and hands a new
 * context to GamePayInterceptor, which then calls onSuccess or verifyFailed. onSuccess sends
 * command 10030 with the app id and registers this object as the pay listener, so the order
 * arrives in onPayInfoChanged, which pays it with payV2. The user's open id and token are read
 * once, in the constructor.
 */
package com.vivo.sdkplugin;

import android.app.Activity;

import com.vivo.sdkplugin.callback.PayListener;
import com.vivo.sdkplugin.intercept.GamePayInterceptor;
import com.vivo.sdkplugin.intercept.Interceptor;
import com.vivo.sdkplugin.user.UserInfo;
import com.vivo.sdkplugin.user.UserInfoStore;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.LOG;

/**
 * A pay that the service app asks the game to make: GamePayInterceptor verifies the account, then
 * the service app's order is asked for (answered by PayOrderInfoCallback) and paid.
 */
public class GamePayContext implements Interceptor.Chain, PayListener {
    private static final String TAG = "Authentic.GamePayContext";
    private final Activity activity;
    private final String key;
    private final String appId;
    private final String openId;
    private final String token;

    /**
     * user must not be null; later changes to the stored user do not reach this pay.
     */
    public GamePayContext(Activity activity, String key, String appId, UserInfo user) {
        this.openId = user.getOpenId();
        this.token = user.resolveAuthToken();
        this.activity = activity;
        this.key = key;
        this.appId = appId;
    }

    /** Runs the pay in the resumed activity for the game's logged-in user. */
    public static void start(String pkg, String appId) {
        UnionManager manager = UnionManager.getInstance();
        Activity activity = manager.getResumedActivity();
        UserInfo user = UserInfoStore.getInstance().getUserInfo(pkg);
        // Without a resumed activity the pay has nowhere to run, and without a stored user there
        // is no account to verify, so the request is dropped.
        if (activity == null || user == null) {
            LOG.w(TAG, "start, no resumed activity or no login");
            return;
        }
        new GamePayInterceptor().intercept(new GamePayContext(activity, manager.invoker.apiKey, appId, user));
    }

    public Activity getActivity() {
        return activity;
    }

    public String getKey() {
        return key;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    public GamePayContext getCallback() {
        return this;
    }

    /** Verified: asks the service app for the order. */
    public void onSuccess() {
        BaseCommand orderQuery = new BaseCommand(10030);
        orderQuery.params.put("appId", appId);
        UnionManager.getInstance().sendCommandWithPayListener(orderQuery, this, activity.getPackageName());
    }

    public void verifyFailed(int code) {
        LOG.w(TAG, "verifyFailed, code = " + code);
        // A failed verification ends the pay here; no order is asked for.
        UnionManager.getInstance().clearAccountListener();
    }

    @Override
    public void onPayInfoChanged(VivoPayInfo info) {
        // The listener is cleared first, even when no order came, so that a later order answer
        // cannot reach this finished pay.
        UnionManager.getInstance().clearPayListener();
        if (info == null) {
            LOG.w(TAG, "onPayInfoChanged, no order");
            return;
        }
        UnionManager.getInstance().payV2(activity, info,
                (code, result) -> LOG.i(TAG, "pay result = " + code));
    }
}
