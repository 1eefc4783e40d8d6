/*
 * Gatekeeper for SDK calls that need the service app. The installed version in versionCode,
 * refreshed by reset, decides the login, pay and missed-order checks. Newer features ask
 * CommandClient.checkApkAbility instead. A failed check runs the failure path itself: it cancels
 * the login, fails the pay with -1 or opens the install page. Assist-view switches either open
 * settings through UnionManager or send a hide command.
 */
package com.vivo.unionsdk.manager;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.HideAssitViewCommand;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

/**
 * Answers whether the service app can do what a call needs, from the abilities it reported on
 * connecting and its installed version, and shows or hides the assist view as it asks.
 * Where a caller drops the call on a false answer, the check answers for it.
 */
public class AssistViewManager {
    public final Context context;
    /**
     * The value from Helpers.getAppVersionCode for the service app package; anything below 0 is
     * treated as not installed.
     */
    public int versionCode;

    public AssistViewManager(Context context) {
        this.context = context;
        reset();
    }

    /**
     * Reads the service app's version again on each connection; it may have been updated.
     */
    public void reset() {
        versionCode = Helpers.getAppVersionCode(context, "com.vivo.sdkplugin");
    }

    /**
     * Takes the assist view down at once.
     */
    public void release() {
        HideAssitViewCommand cmd = new HideAssitViewCommand();
        cmd.setCommandParams(0L, "[Assist Release]");
        // Sent under the game's own package name with 0L and the release label.
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);
    }

    public void onAssistSwitch(int pushCode, boolean beShow) {
        LOG.d("AssistViewManager", "onAssistSwitch, code = " + pushCode + ", show = " + beShow);
        if (beShow) {
            // Showing goes through UnionManager.openSettings, not a show command; pushCode only
            // reaches the log.
            UnionManager.getInstance().openSettings();
        } else {
            release();
        }
    }

    /**
     * The view is shown when the service app's version supports it and its switch is on.
     */
    public void onAssistState(boolean ver, boolean swt, int pushCode) {
        // Both flags must be true; for example, ver true with swt false releases the view.
        onAssistSwitch(pushCode, ver && swt);
    }

    /**
     * A service app that is not installed (version below 0) cannot log in: the login is cancelled.
     */
    public boolean checkLogin(Activity activity, int appType) {
        if (versionCode < 0) {
            // The cancel is reported under the activity's package name, and appType is never
            // consulted.
            UnionManager.getInstance().onUserLoginCancel(activity.getPackageName());
            return false;
        }
        return true;
    }

    public boolean checkPay(Activity activity, VivoPayInfo payInfo, VivoPayCallback payCallback, int appType) {
        // Both pay checks share checkPayable, so the activity, front pay type, app type and
        // mini-game flag do not change the answer.
        return checkPayable(payInfo, payCallback);
    }

    public boolean checkPayNow(Activity activity, VivoPayInfo payInfo, VivoPayCallback payCallback,
            int frontPayType, int appType, boolean isMiniGame) {
        return checkPayable(payInfo, payCallback);
    }

    /**
     * A pay that the service app cannot take fails at once with -1.
     */
    private boolean checkPayable(VivoPayInfo payInfo, VivoPayCallback payCallback) {
        if (versionCode < 0) {
            // The order info is built from payInfo, so the callback still gets the order fields
            // along with code -1.
            UnionManager.getInstance().notifyPayResult(-1,
                    OrderResultInfo.fromOrderResultInfo(payInfo), payCallback);
            return false;
        }
        return true;
    }

    /**
     * The caller drops the pay on false, so the service app's install page is opened for an update.
     */
    public boolean checkSecondNum(Activity activity) {
        // When the ability was reported, the call goes ahead and nothing else happens.
        if (CommandClient.getInstance().checkApkAbility("secondNum")) {
            return true;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // j_type 26 with forceInstall true is sent to the openjump link, with the game's package
        // as pkgName.
        params.put("j_type", String.valueOf(26));
        params.put("forceInstall", String.valueOf(true));
        JumpUtils.jumpToClientActivity(activity, "vivounion://union.example/openjump",
                activity.getPackageName(), params);
        return false;
    }

    public boolean checkSignPay(Activity activity) {
        // Unlike checkSecondNum, a missing signPay ability only makes this return false and opens
        // nothing.
        return CommandClient.getInstance().checkApkAbility("signPay");
    }

    /**
     * Asked before the connection too (the caller parks the handler until init finishes), so this
     * needs only an installed service app.
     */
    public boolean checkMissOrder(Context context) {
        // For example, versionCode -1 answers false whether or not a connection exists.
        return versionCode >= 0;
    }

    public boolean isSecretarySupported() {
        // The three feature checks only answer; the caller decides what to do on false.
        return CommandClient.getInstance().checkApkAbility("secretary");
    }

    public boolean isGameVibrateSupported() {
        return CommandClient.getInstance().checkApkAbility("gameVibrate");
    }

    public boolean isCoolLightSupported() {
        return CommandClient.getInstance().checkApkAbility("coolLight");
    }
}
