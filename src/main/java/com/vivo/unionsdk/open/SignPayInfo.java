/*
 * Holds three values fixed at construction plus a uid set later; check validates only the three,
 * while toMapParams sends all four.
 */
package com.vivo.unionsdk.open;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SignPayInfo {
    private final String appId;
    private final String cpAgreementNo;
    private final String vivoSignature;
    private String uid;

    public SignPayInfo(String appId, String cpAgreementNo, String vivoSignature) {
        this.appId = appId;
        this.cpAgreementNo = cpAgreementNo;
        this.vivoSignature = vivoSignature;
    }

    public boolean check() {
        // TextUtils.isEmpty is true for null or zero length, so each of the three must be a
        // non-empty string; uid is not checked.
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(cpAgreementNo) && !TextUtils.isEmpty(vivoSignature);
    }

    public String getCpAgreementNo() {
        return cpAgreementNo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Map<String, String> toMapParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("cpAgreementNo", cpAgreementNo);
        params.put("vivoSignature", vivoSignature);
        // A uid that was never set goes in as a null value.
        params.put("uid", uid);
        return params;
    }

    @Override
    public String toString() {
        // Prints the map form, e.g. SignPayInfo{appId=1, uid=null, ...}, in HashMap order.
        return "SignPayInfo" + toMapParams();
    }
}
