/*
 * Holds the freeze-query settings and an in-flight flag for account-freeze checks. onLogin reads
 * the "frozenFlag" and "frozenInterval" config values, converts the interval from seconds to
 * milliseconds and asks AccountMonitor to start polling. requestState posts the user's token and
 * open IDs plus device parameters to FROZEN_STATE_URL. The parser reduces the response to a 1 or 0
 * frozen value, and on success handleFreezeState opens the 1005 force-client page on the UI thread
 * if the client is foreground and that page is not already shown.
 */
package com.vivo.sdkplugin.monitor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.user.UserInfo;
import com.vivo.sdkplugin.user.UserInfoStore;
import com.vivo.unionsdk.FreezePageManager;
import com.vivo.unionsdk.UrlConstants;
import com.vivo.unionsdk.cmd.HookUtil;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.manager.AppStateManager;
import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.net.DataLoadError;
import com.vivo.unionsdk.net.DataLoadListener;
import com.vivo.unionsdk.net.DataLoader;
import com.vivo.unionsdk.net.DataParser;
import com.vivo.unionsdk.net.DataResult;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取帐号冻结状态
 */
public class AccountStateManager {

    /**
     * The instance is created once, on first initialization of this holder class.
     */
    public static class InstanceHolder {
        public static final AccountStateManager INSTANCE = new AccountStateManager();

        public static AccountStateManager getInstance() {
            return INSTANCE;
        }
    }

    public static AccountStateManager getInstance() {
        return AccountStateManager.InstanceHolder.getInstance();
    }

    /**
     * Whether freeze-state querying is enabled, as set by onLogin from config.
     */
    public boolean frozenQueryEnabled = false; // 是否开启冻结状态查询
    /**
     * Set just before the request is sent and cleared in both load callbacks; while it is true,
     * any further requestState call returns at once, so queries never overlap.
     */
    public boolean querying = false; // 是否正在查询冻结状态
    /**
     * Stays -1 until onLogin parses a value. reset does not touch it, so an interval from an
     * earlier login survives a rebind.
     */
    public long queryIntervalMs = -1L; // 查询间隔(毫秒)

    public long getQueryIntervalMs() {
        return queryIntervalMs;
    }

    public boolean isFrozenQueryEnabled() {
        return frozenQueryEnabled;
    }

    public void reset() {
        frozenQueryEnabled = false;
        querying = false;
    }

    public void requestState(Context context, final String pkgName) {
        if(TextUtils.isEmpty(pkgName)) {
            return;
        }
        // 正在处理中则不需要再查询
        if(querying) {
            LOG.d("AccountStateManager", "requestState, pkg=" + pkgName + ", is now querying!");
            return;
        }
        LOG.d("AccountStateManager", "requestState, PKG " + pkgName);
        HashMap<String, String> params = new HashMap<>();
        // The user lookup happens before querying is set, so a missing user returns without
        // leaving the flag stuck at true.
        UserInfo userInfo = UserInfoStore.getInstance().getUserInfo(pkgName);
        if(userInfo == null) {
            LOG.d("AccountStateManager", "requestState, user info is null, pkg =" + pkgName);
            return;
        }
        querying = true;
        params.put("pkgName", pkgName);
        params.put("vivotoken", userInfo.resolveAuthToken());
        params.put("openid", userInfo.getEffectiveOpenId());
        params.put("subopenid", userInfo.getOpenId());
        // Device fields are added to the same map, so they are sent together with the account
        // parameters.
        UrlHelpers.appendDeviceParams(context, params);
        DataLoader.load(UrlConstants.FROZEN_STATE_URL, params, new DataLoadListener() {

            @Override
            public void onDataLoadFailed(DataLoadError error) {
                querying = false;
            }
            @Override
            public void onDataLoadSucceeded(DataResult data) {
                querying = false;
                LOG.d("AccountStateManager", "requestState, success, pkg =" + pkgName);
                int frozen = data.getFrozen(); // 0 : 不需要冻结, 1 : 需要冻结
                // Only frozen == 1 counts as needing a freeze, and the parser writes 1 only when
                // data.frozen reads as true.
                handleFreezeState(pkgName, frozen == 1);
            }
        }, new DataParser() {
            @Override
            public DataResult parseData(JSONObject json) {
                DataResult result = new DataResult();
                // With a null body or no "data" object, frozen is never set on the new result.
                if (json == null) {
                    return result;
                }
                JSONObject data = JsonParser.getJSONObject(json, "data");
                if(data != null) {
                    result.setFrozen(JsonParser.getBoolean(data,"frozen") ? 1 : 0);
                }
                return result;
            }
        });
    }

    /**
     * Runs its checks on the load callback's thread and posts only the page jump to the UI thread.
     * The foreground check is repeated here because the client may have gone to the background
     * while the request was in flight.
     */
    private void handleFreezeState(final String pkgName, boolean needFreeze) {
        if (!needFreeze) {
            LOG.d("AccountStateManager", "onGetAccountFreezeState, no need to freeze");
            return;
        }
        LOG.d("AccountStateManager", "onAccountFreeze, need show dialog!");
        boolean hasShow = FreezePageManager.getInstance().hasFreezePage(pkgName, 1005);
        if(hasShow) {
            LOG.d("AccountStateManager", "onAccountFreeze, has freeze page");
            return;
        }

        if (!AppStateManager.getInstance().isForeground()) {
            LOG.i("AccountStateManager", "onAccountFreeze, is backGround");
            return;
        }

        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                final Activity activity = UnionManager.getInstance().getResumedActivity();
                // By the time the task runs, the resumed activity may be gone or finishing; in
                // that case nothing is shown, and the next monitor tick may query again.
                if(activity != null && !activity.isFinishing()) {
                    // The jump starts from the activity returned by HookUtil for this package, not
                    // from the resumed activity itself.
                    final Activity mainActivity = new HookUtil().hookActivity(activity, pkgName);
                    JumpUtils.jumpToForceClient(mainActivity, 1005, pkgName, null);
                }
            }
        });
    }

    public void onLogin(String pkgName) {
        String flag = ConfigManager.getInstance().getString("frozenFlag","false");
        // The comparison is exact and case-sensitive: only the string "true" enables querying, and
        // the default "false" leaves it off.
        frozenQueryEnabled  = TextUtils.equals(flag,"true");
        if(!frozenQueryEnabled) {
            LOG.d("AccountStateManager", "onLogin, do not need query");
            return;
        }
        // 查询间隔
        String strInterval = ConfigManager.getInstance().getString("frozenInterval","120");
        if(!TextUtils.isEmpty(strInterval)) {
            try {
                queryIntervalMs = 1000 * Long.parseLong(strInterval);
            } catch (Exception ignore) {
            }
        }
        LOG.d("AccountStateManager", new StringBuilder("onLogin, interval=").append(queryIntervalMs).toString());
        // This can return without scheduling when bind has not run yet or the client is in the
        // background; in that case a later onGameForeground starts the monitor.
        AccountMonitor.getInstance().startMonitor(queryIntervalMs);
    }
}
