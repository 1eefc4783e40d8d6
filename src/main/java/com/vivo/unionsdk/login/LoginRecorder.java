/*
 * A singleton that stores each login's open id in AccountInfo, overwriting the previous one; the
 * context is whatever UnionManager holds at the moment of the call.
 */
package com.vivo.unionsdk.login;

import com.vivo.sdkplugin.user.UserInfo;
import com.vivo.unionsdk.AccountInfo;
import com.vivo.unionsdk.dynamic.client.internal.HostContextHolder;

/**
 * Records each login's open id, which AccountInfo.getLastLoginOpenId gives back.
 */
public class LoginRecorder {
    private static final LoginRecorder INSTANCE = new LoginRecorder();

    public static LoginRecorder getInstance() {
        return INSTANCE;
    }

    public void recordLogin(UserInfo userInfo) {
        AccountInfo.getInstance(HostContextHolder.getContext()).setLastLoginOpenId(userInfo.getOpenId());
    }
}
