/*
 * Declares client operations: login and account callbacks, pay in its V2, pay-now, recharge and
 * sign forms, login info reporting, order-result handlers, and the community, real-name and
 * vibrate queries. Every method is void, so results come back only through the callback types
 * passed in. payNowV2 takes the same arguments as payV2 plus an int frontPayType.
 */
package com.vivo.unionsdk.open.shared;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;

public interface ISdkClient {
    void login(Activity activity);

    void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback);

    void payNowV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int frontPayType);

    void recharge(Activity activity, VivoRechargeInfo rechargeInfo, VivoPayCallback callback);

    void paySign(Activity activity, SignPayInfo signPayInfo, SignPayResultCallback callback);

    void registerLoginInfo(Activity activity, String openId, String token, String userName, String secretKey);

    void registerOrderResultEventHandler(Context context, MissOrderEventHandler handler);

    void registerAccountCallback(Activity activity, VivoAccountCallback callback);

    void requestCommunityInfo(VivoCommunityCallback callback);

    void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback);

    void queryVibrateStatus(VibrateStatusCallback callback);
}
