/*
 * getContext reads UnionManager's context field on every call, so it always reflects the context
 * UnionManager holds at that moment.
 */
package com.vivo.unionsdk.dynamic.client.internal;

import android.content.Context;

import com.vivo.unionsdk.manager.UnionManager;

/**
 * The game's context as the SDK holds it (null before initSdk).
 */
public class HostContextHolder {

    public static Context getContext() {
        return UnionManager.getInstance().context;
    }
}
