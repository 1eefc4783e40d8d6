/*
 * load only writes a debug line naming the game's package; no code is loaded and nothing else
 * changes, so repeated calls do nothing beyond the log.
 */
package com.vivo.unionsdk.module.dynamic.loader;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;

/**
 * Loads the SDK's dynamic part. Here the whole SDK is built into the game: nothing to load.
 */
public class SdkLoader {

    public static void load(Context context) {
        LOG.d("SdkLoader", "load, " + context.getPackageName() + ": the SDK is built in, nothing to load");
    }
}
