/*
 * Config handed to UnionManager at init; appType is always 1, because it has no setter.
 */
package com.vivo.unionsdk.open;

public class VivoConfigInfo {
    private boolean selfCheck;
    private int appType = 1;

    public boolean isSelfCheck() {
        return selfCheck;
    }

    public void setSelfCheck(boolean selfCheck) {
        this.selfCheck = selfCheck;
    }

    public int getAppType() {
        return appType;
    }
}
