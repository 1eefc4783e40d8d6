/*
 * Collects one order's values in two maps, fields and extParams, and merges them in toMapParams
 * into the flat form a pay request sends, with fields winning on shared keys and the two flags
 * written last. getCallbackKey is the order number, which PayManager uses to find the waiting
 * callback, so setCpOrderNo must be called for a pay to be tracked.
 */
package com.vivo.unionsdk.open;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class VivoPayInfo {
    /**
     * Order values under their wire keys, such as "cpOrderNumber" and "orderAmount"; Builder and
     * the instance setters write the same keys.
     */
    private final Map<String, String> fields = new HashMap<>();
    /**
     * Extra values from appendExtParams, kept apart so that toMapParams can let fields override
     * them; read by getAccessOpenid, getCpAgreementNo and hasSecondNum.
     */
    private final Map<String, String> extParams = new HashMap<>();
    private boolean withHoldPay;
    private boolean pushBySdk;

    public String getCpOrderNo() {
        return fields.get("cpOrderNumber");
    }

    /**
     * The order number doubles as the key of the waiting pay callback, so two pays with the same
     * order number share one entry.
     */
    public String getCallbackKey() {
        return getCpOrderNo();
    }

    public String getExtUid() {
        return fields.get("extuid");
    }

    public void setExtUid(String extUid) {
        fields.put("extuid", extUid);
    }

    public void setUid(String uid) {
        fields.put("uid", uid);
    }

    public void setToken(String token) {
        fields.put("token", token);
    }

    public String getAccessOpenid() {
        return extParams.get("accessOpenid");
    }

    public String getCpAgreementNo() {
        return extParams.get("cpAgreementNo");
    }

    /**
     * True only when "secondNum" was appended with a non-empty value.
     */
    public boolean hasSecondNum() {
        return !TextUtils.isEmpty(extParams.get("secondNum"));
    }

    public boolean isWithHoldPay() {
        return withHoldPay;
    }

    public void setWithHoldPay(boolean withHoldPay) {
        this.withHoldPay = withHoldPay;
    }

    public void setPushBySdk(boolean pushBySdk) {
        this.pushBySdk = pushBySdk;
    }

    /**
     * Plugins before 1500 take the amount in yuan; the game gives it in cents ("600" becomes "6.00").
     */
    public void unitConvert() {
        // Needs orderAmount set to a decimal number, or the BigDecimal constructor throws. For
        // example, "1" becomes "0.01" and "12.5" becomes "0.125". A second call moves the point
        // again, turning "6.00" into "0.0600".
        fields.put("orderAmount", new BigDecimal(fields.get("orderAmount")).movePointLeft(2).toPlainString());
    }

    public Map<String, String> toMapParams() {
        // Starts from extParams so that fields overwrite them: an appended "uid" of "a" loses to a
        // uid of "b" set through setUid.
        Map<String, String> params = new HashMap<>(extParams);
        params.putAll(fields);
        // The flags go in last, as "true" or "false", so they override any same-named key from
        // either map.
        params.put("withHoldPay", String.valueOf(withHoldPay));
        params.put("pushBySdk", String.valueOf(pushBySdk));
        return params;
    }

    @Override
    public String toString() {
        return toMapParams().toString();
    }

    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        /**
         * Every named setter funnels here, so each one writes a single key in fields, and a repeat
         * call replaces that key's value.
         */
        private Builder set(String key, String value) {
            info.fields.put(key, value);
            return this;
        }

        public Builder setAppId(String appId) {
            return set("appId", appId);
        }

        public Builder setCpOrderNo(String cpOrderNo) {
            return set("cpOrderNumber", cpOrderNo);
        }

        public Builder setNotifyUrl(String notifyUrl) {
            return set("notifyUrl", notifyUrl);
        }

        public Builder setOrderAmount(String orderAmount) {
            return set("orderAmount", orderAmount);
        }

        public Builder setProductName(String productName) {
            return set("productName", productName);
        }

        public Builder setProductDesc(String productDesc) {
            return set("productDesc", productDesc);
        }

        public Builder setBalance(String balance) {
            return set("balance", balance);
        }

        public Builder setVipLevel(String vipLevel) {
            return set("vipLevel", vipLevel);
        }

        public Builder setRoleLevel(String roleLevel) {
            return set("roleLevel", roleLevel);
        }

        public Builder setParty(String party) {
            return set("party", party);
        }

        public Builder setRoleId(String roleId) {
            return set("roleId", roleId);
        }

        public Builder setRoleName(String roleName) {
            return set("roleName", roleName);
        }

        public Builder setServerName(String serverName) {
            return set("serverName", serverName);
        }

        public Builder setVivoSignature(String vivoSignature) {
            return set("vivoSignature", vivoSignature);
        }

        public Builder setExtUid(String extUid) {
            return set("extuid", extUid);
        }

        public Builder setExpireTime(String expireTime) {
            return set("expireTime", expireTime);
        }

        public Builder setExtInfo(String extInfo) {
            return set("extInfo", extInfo);
        }

        /**
         * Goes to extParams, not fields, so in toMapParams any field with the same key overrides
         * this value.
         */
        public Builder appendExtParams(String key, String value) {
            info.extParams.put(key, value);
            return this;
        }

        /**
         * Returns the instance the setters wrote into, not a copy; later Builder calls still
         * change it.
         */
        public VivoPayInfo build() {
            return info;
        }
    }
}
