/*
 * Declares only the LoadListener callback, with its single onLoad method.
 */
package com.vivo.unionsdk.sec.core;

/**
 * The native security library's entry; only its load callback is used here.
 */
public final class SecCore {

    public interface LoadListener {
        void onLoad();
    }
}
