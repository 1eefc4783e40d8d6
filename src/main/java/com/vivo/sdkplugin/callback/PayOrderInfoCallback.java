/*
 * Turns the parameters of a finished pay-order command into a VivoPayInfo and hands it to
 * UnionManager.onPayInfoChanged. When the result code is not "0", null is passed on instead of an
 * order.
 */
package com.vivo.sdkplugin.callback;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.cmd.Callback;
import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.LOG;

public class PayOrderInfoCallback extends Callback {
    public PayOrderInfoCallback() {
        super(50203);
    }

    @Override
    public void doExec(Context context, boolean fromPackage) {
        VivoPayInfo info = createPayInfo();
        // info is null on any failed result, so onPayInfoChanged must accept null.
        UnionManager.getInstance().onPayInfoChanged(info);
    }

    private VivoPayInfo createPayInfo() {
        String retCode = getParam("resultCode");
        LOG.d("authentic.UnionRemotePayGameOrderInfoCallback",
                "createVivoPayInfo retCode = " + retCode);
        // TextUtils.equals is null-safe, so a missing resultCode counts as failure, just like "1"
        // or "".
        if(!TextUtils.equals(retCode, "0")) {
            return null;
        } else {
            VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
            builder.setAppId(getParam("appId"));
            builder.setCpOrderNo(getParam("cpOrderNumber"));
            builder.setProductName(getParam("productName"));
            builder.setProductDesc(getParam("productDesc"));
            builder.setOrderAmount(getParam("orderAmount"));
            builder.setVivoSignature(getParam("vivoSignature"));
            builder.setExtUid(getParam("extuid"));
            builder.setNotifyUrl(getParam("notifyUrl"));
            builder.setExpireTime(getParam("expireTime"));
            // subPkgName is a fixed constant rather than read from the command, unlike the other
            // fields here.
            builder.appendExtParams("subPkgName", "com.vivo.game");
            builder.appendExtParams("payOperationType", getParam("payOperationType"));
            builder.setExtInfo(getParam("extInfo"));
            return builder.build();
        }
    }
}
