/*
 * Static helpers over the package manager, build fields, window flags and the process. The version
 * lookups share getPackageInfo, which turns a missing package into null, so callers answer -1 or
 * null instead of throwing.
 */
package com.vivo.unionsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.view.WindowManager;

import com.vivo.unionsdk.dynamic.client.internal.HostContextHolder;

public class Helpers {

    /** The version code of an installed package, -1 when it is not installed. */
    public static int getAppVersionCode(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg);
        return info == null ? -1 : info.versionCode;
    }

    public static String getAppVersionName(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg);
        return info == null ? null : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The game's package and version code, as the launch command carries them: "pkg:code". */
    public static String formatPackageVersion(Context context) {
        // Example: package com.example.game at version code 42 gives "com.example.game:42".
        return context.getPackageName() + ":" + getAppVersionCode(context, context.getPackageName());
    }

    public static boolean isVivoMobile() {
        // The manufacturer is compared case-insensitively, so any capitalisation matches.
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Whether the game is an installed app rather than part of the system image. */
    public static boolean isThirdApp() {
        // FLAG_SYSTEM is clear for user-installed apps, so a zero result of the mask means the app
        // is not a system app.
        return (HostContextHolder.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * A null, empty or non-numeric value, such as "12.5" or a number beyond int range, returns def
     * instead of throwing.
     */
    public static int stringToInt(String value, int def) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static void openByBrowser(Context context, String url) {
        // NEW_TASK lets a non-activity context start the browser; if no app handles the URL,
        // startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void killCurrentProcess() {
        Process.killProcess(Process.myPid());
    }
}
