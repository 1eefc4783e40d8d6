/*
 * Static entry points a game calls. Each forwards to the UnionManager singleton, except
 * onPrivacyAgreed, which also writes the stored privacy state, and reportOrderComplete, which
 * sends a command through CommandClient. Some names differ from the manager's: getRealNameInfo
 * calls onRealNameInfo, queryMissOrderResult calls queryOrderResult, and reportLoginResult calls
 * registerLoginInfo.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.ModelStateStore;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.ReportOrderCompleteCommand;
import com.vivo.unionsdk.manager.PrivacyManager;
import com.vivo.unionsdk.manager.UnionManager;

import java.util.List;

public class VivoUnionSDK {
    public static void initSdk(Context context, String appId, boolean selfCheck) {
        // selfCheck goes both as a direct argument and inside the config; the config's appType
        // keeps its fixed value of 1.
        VivoConfigInfo info = new VivoConfigInfo();
        info.setSelfCheck(selfCheck);
        UnionManager.getInstance().initSdk(context, appId, selfCheck, info);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        UnionManager.getInstance().registerAccountCallback(activity, callback);
    }

    public static void login(Activity activity) {
        UnionManager.getInstance().login(activity);
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        UnionManager.getInstance().exit(activity, callback);
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        UnionManager.getInstance().payV2(activity, payInfo, callback);
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        UnionManager.getInstance().onRealNameInfo(activity, callback);
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        UnionManager.getInstance().registerMissOrderEventHandler(context, handler);
    }

    /** The player agreed to the privacy terms: stored for the next starts, and passed now. */
    public static void onPrivacyAgreed(Context context) {
        ModelStateStore.getInstance(context).setPrivacyPassed(context.getPackageName(), true);
        PrivacyManager.getInstance().pass(context);
    }

    public static void queryMissOrderResult(String openId) {
        UnionManager.getInstance().queryOrderResult(openId);
    }

    public static void reportLoginResult(Activity activity, String openId, String token) {
        // Only the openId and token are known here, so userName and secretKey go as null.
        UnionManager.getInstance().registerLoginInfo(activity, openId, token, null, null);
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        UnionManager.getInstance().reportRoleInfo(roleInfo);
    }

    public static void reportOrderComplete(List<String> orderIds) {
        // Defaults autoQuery to true.
        reportOrderComplete(orderIds, true);
    }

    public static void reportOrderComplete(List<String> orderIds, boolean autoQuery) {
        // Addressed to UnionManager's packageName as it stands at call time.
        CommandClient.getInstance().sendCommandToServer(UnionManager.getInstance().packageName,
                new ReportOrderCompleteCommand(orderIds, autoQuery));
    }
}
