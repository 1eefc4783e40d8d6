/*
 * startPay must run first. isPaying then holds until onPayResult or finishPay removes the
 * callback, so a second result for the same order reaches no callback. restartPay and
 * onAccountLogin resend the same pay with the callback that is still waiting.
 */
package com.vivo.unionsdk.pay;

import android.app.Activity;

import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.LOG;

/**
 * The pay in progress that a pay page reports on: the last pay UnionManager.payV2 sent, while its
 * callback still waits in UnionManager.pendingPayCallbacks.
 */
public class PayManager {
    private static final String TAG = "PayManager";
    private static PayManager instance;
    private Activity payActivity;
    private VivoPayInfo payInfo;

    /**
     * Created on first use; synchronized so that concurrent first calls get one instance.
     */
    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void startPay(Activity activity, VivoPayInfo info) {
        payActivity = activity;
        payInfo = info;
    }

    public boolean isPaying() {
        // Both conditions must hold: a pay was started, and its callback entry is still present,
        // so an entry removed elsewhere also ends the pay.
        return payInfo != null
                && UnionManager.getInstance().pendingPayCallbacks.containsKey(payInfo.getCallbackKey());
    }

    /**
     * The pay in progress is sent again, with the account stored now.
     */
    public void restartPay(Activity activity) {
        if (isPaying()) {
            UnionManager manager = UnionManager.getInstance();
            manager.payV2(activity, payInfo, manager.pendingPayCallbacks.get(payInfo.getCallbackKey()));
        }
    }

    /**
     * A page logged an account in: the pay in progress goes on under that account.
     */
    public void onAccountLogin(String accountInfo) {
        LOG.d(TAG, "onAccountLogin, isPaying = " + isPaying());
        // Sends again on the activity that was given to startPay.
        restartPay(payActivity);
    }

    /**
     * The page's result ends the pay in progress; orderId reaches the game as the result's transNo.
     */
    public void onPayResult(int retCode, String retMsg, String orderId) {
        LOG.d(TAG, "onPayResult, retCode = " + retCode + ", retMsg = " + retMsg + ", orderId = " + orderId);
        if (isPaying()) {
            UnionManager manager = UnionManager.getInstance();
            String key = payInfo.getCallbackKey();
            // For example, order "A1" with orderId "T9" gives cpOrderNumber "A1" and transNo "T9";
            // remove both fetches and drops the waiting callback.
            OrderResultInfo result = new OrderResultInfo.Builder().cpOrderNumber(key).transNo(orderId).build();
            manager.notifyPayResult(retCode, result, manager.pendingPayCallbacks.remove(key));
        }
        // Cleared even when nothing was paying, so a later restartPay does nothing until startPay
        // runs again.
        payInfo = null;
    }

    /**
     * The pay page closed without a result: the pay in progress ends as cancelled.
     */
    public void finishPay(Activity activity) {
        // Uses code -1 and no orderId, so the result's transNo is null.
        onPayResult(-1, "pay page closed", null);
    }
}
