/*
 * Looks up the drawable "shortcut_icon_default" in the app's own package; the id is 0 when it is
 * absent.
 */
package com.vivo.unionsdk.open;

import android.content.Context;

public class ResourceUtils {
    public static int getIconDefaultResId(Context context, String title) {
        return context.getResources().getIdentifier("shortcut_icon_default", "drawable", context.getPackageName());
    }
}
