/*
 * Carries a transaction number; toMapParams returns it as the single "transNo" entry, which is
 * null if it was never set.
 */
package com.vivo.unionsdk.open;

import java.util.HashMap;
import java.util.Map;

public class VivoRechargeInfo {
    private String transNo;

    public String getTransNo() {
        return transNo;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public Map<String, String> toMapParams() {
        Map<String, String> params = new HashMap<>();
        params.put("transNo", transNo);
        return params;
    }
}
