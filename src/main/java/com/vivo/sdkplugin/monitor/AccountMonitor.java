/*
 * Drives periodic account-freeze checks for one bound package while the client is in the
 * foreground. bind must come first, because startMonitor returns early while pkgName is empty. A
 * foreground event runs one AccountStateManager.requestState at once and then starts the
 * "MONITOR_ACCOUNT" task, whose ticks arrive in onMonitorEvent and repeat the same checks before
 * querying again. A real background event stops that task.
 */
package com.vivo.sdkplugin.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.user.UserInfo;
import com.vivo.sdkplugin.user.UserInfoStore;
import com.vivo.unionsdk.FreezePageManager;
import com.vivo.unionsdk.manager.AppStateManager;
import com.vivo.unionsdk.utils.LOG;

/**
 * 账号状态定时查询
 */
public class AccountMonitor implements MonitorListener {

    /**
     * INSTANCE is built once when this holder class is first initialized, which the JVM guarantees
     * happens a single time even with concurrent callers.
     */
    public static class InstanceHolder {
        public static final AccountMonitor INSTANCE = new AccountMonitor();

        public static AccountMonitor getInstance() {
            return INSTANCE;
        }
    }

    public static AccountMonitor getInstance() {
        return AccountMonitor.InstanceHolder.getInstance();
    }

    /**
     * Set only by bind; onMonitorEvent and startMonitor read these rather than any package passed
     * to onGameForeground.
     */
    public Context context;
    public String pkgName;

    /**
     * Resetting AccountStateManager clears its enabled and querying flags, so no query runs after
     * a bind until AccountStateManager.onLogin reads the config again.
     */
    public void bind(Context context, String pkgName) {
        this.context = context;
        this.pkgName = pkgName;
        AccountStateManager.getInstance().reset();
    }

    public void stopMonitor() {
        LOG.d("UnionAccountMonitor", "stopMonitor");
        MonitorScheduler.getInstance().stopMonitor("MONITOR_ACCOUNT");
    }

    public void onGameForeground(final String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            LOG.d("UnionAccountMonitor", "onGameForeground, pkg error!");
            return;
        }
        UserInfo userInfo = UserInfoStore.getInstance().getUserInfo(pkg);
        if(userInfo == null) {
            LOG.d("UnionAccountMonitor", "onGameForeground, no login user");
            return;
        }

        // Skips both the query and the monitor start when FreezePageManager already reports a page
        // for this package with code 1005.
        boolean hasShow = FreezePageManager.getInstance().hasFreezePage(pkg,1005);
        if(hasShow){
            LOG.d("UnionAccountMonitor", "onGameForeground, has freeze page");
            return;
        }

        if(!AccountStateManager.getInstance().isFrozenQueryEnabled()) {
            LOG.d("UnionAccountMonitor","onGameForeground,no need to query, return!");
            return;
        }
        // The query uses the pkg argument, while the monitor uses the bound pkgName. The interval
        // is -1 until onLogin parses one, and startMonitor ignores non-positive values.
        AccountStateManager.getInstance().requestState(context,pkg);
        startMonitor(AccountStateManager.getInstance().getQueryIntervalMs());
    }

    public void onGameBackground(String pkg) {
        // If AppStateManager still reports the client as foreground, the background event is
        // ignored and the monitor keeps running.
        if (AppStateManager.getInstance().isForeground()) {
            LOG.i("UnionAccountMonitor", "onGameBackground, not real backGround");
            return;
        }
        if (!TextUtils.isEmpty(pkg)) {
            stopMonitor();
        }
    }

    /**
     * Returns without scheduling when nothing is bound, when the interval is not positive, or when
     * the client is in the background. A maxExecutions of 0 makes MonitorHandler repeat with no
     * limit. If the task already exists, the scheduler keeps the existing thread.
     */
    public void startMonitor(Long intervalMs) {
        if(TextUtils.isEmpty(pkgName) || intervalMs <= 0) {
            return;
        }
        if (!AppStateManager.getInstance().isForeground()) {
            LOG.d("UnionAccountMonitor", "startMonitor, current client is background!");
            return;
        }
        LOG.d("UnionAccountMonitor", new StringBuilder("startMonitor, pkg=").append(pkgName).toString());
        MonitorScheduler.getInstance().startMonitor("MONITOR_ACCOUNT", intervalMs, 0, this);
    }

    @Override
    public void onMonitorEvent(String taskName) {
        if (TextUtils.isEmpty(pkgName)) {
            LOG.d("UnionAccountMonitor", "onMonitorEvent, pkg error!");
            return;
        }
        UserInfo userInfo = UserInfoStore.getInstance().getUserInfo(pkgName);
        if(userInfo == null) {
            LOG.d("UnionAccountMonitor", "onMonitorEvent, pkgName=$pkgName not login!");
            return;
        }

        if(!AppStateManager.getInstance().isForeground()) {
            LOG.d("UnionAccountMonitor", "onMonitorEvent, pkgName=$pkgName is background, return");
            return;
        }
        if(!AccountStateManager.getInstance().isFrozenQueryEnabled()) {
            LOG.d("UnionAccountMonitor", "onMonitorEvent, PKG=$pkgName no need to query!");
            return;
        }
        LOG.i("UnionAccountMonitor", "onMonitorEvent, pkg=$pkgName start request account safe net api!");
        AccountStateManager.getInstance().requestState(context, pkgName);
    }
}
