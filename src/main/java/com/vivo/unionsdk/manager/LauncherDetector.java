/*
 * Works out which known Android emulator the device runs on, if any, by asking the package manager
 * whether any activity component or URI listed under that emulator's name resolves. The static
 * table is filled once when the class loads. detect scans the table and stores the first matching
 * name in a shared atomic reference, or the string "null" when nothing matches, and
 * getCurrentLauncher reads that value back. Each entry type puts its own lookup behind
 * isInstalledSafe, so one failing probe counts as absent instead of stopping the scan.
 */
package com.vivo.unionsdk.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class LauncherDetector {

    // 模拟器名称 -> 用于识别该模拟器的 Activity 组件或 URI
    public static final HashMap<String, List<LauncherEntry>> launcherApps = new HashMap<>();

    /**
     * Holds the detected emulator name. It is the "null" string after a scan that found none, and
     * Java null before any scan has stored a result, for example when a scan throws first.
     */
    public static final AtomicReference<String> currentLauncher = new AtomicReference<>();

    static {
        launcherApps.put("MuMu", new ArrayList<LauncherEntry>() {{
            add(new ComponentLauncherEntry("com.mumu.store", "com.mumu.store.MainActivity"));
            add(new ComponentLauncherEntry("com.mumu.launcher", "com.mumu.launcher.Launcher"));
            add(new ComponentLauncherEntry("app.lawnchair", "app.lawnchair.LawnchairLauncher"));
        }});

        launcherApps.put("夜神", new ArrayList<LauncherEntry>() {{
            add(new UriLauncherEntry("nox://app.center.cn/open"));
            add(new UriLauncherEntry("noxappcenter://appcenter/giftdetailpage"));
        }});

        launcherApps.put("雷电", new ArrayList<LauncherEntry>() {{
            add(new ComponentLauncherEntry("com.android.flysilkworm", "com.android.flysilkworm.app.activity.FrameworkActivity"));
        }});

        launcherApps.put("逍遥", new ArrayList<LauncherEntry>() {{
            add(new ComponentLauncherEntry("com.microvirt.market", "com.microvirt.market.activity.MainActivity"));
            add(new ComponentLauncherEntry("com.microvirt.launcher2", "com.microvirt.launcher.Launcher"));
        }});

        launcherApps.put("腾讯手游助手", new ArrayList<LauncherEntry>() {{
            add(new ComponentLauncherEntry("com.tencent.launcher", "com.tencent.launcher.MainActivity"));
        }});

        launcherApps.put("蓝叠", new ArrayList<LauncherEntry>() {{
            add(new ComponentLauncherEntry("com.uncube.launcher3", "com.bluestacks.launcher.activity.HomeActivity"));
        }});
    }

    public static void detect(Context context) {
        try {
            // Any stored value, including the "null" marker, ends detection at once, so later
            // calls skip the package manager queries.
            if (!TextUtils.isEmpty(getCurrentLauncher())) {
                return;
            }

            // HashMap iteration order is unspecified, so if entries of two emulators both resolve,
            // the table's insertion order does not decide which name is stored.
            for (Map.Entry<String, List<LauncherEntry>> entry : launcherApps.entrySet()) {
                boolean isPackageExists = false;
                for (LauncherEntry launcherEntry : entry.getValue()) {
                    // The OR keeps probing every entry of this emulator even after one matches; a
                    // single hit is enough to mark that emulator present.
                    isPackageExists |= launcherEntry.isInstalledSafe(context);
                }

                if (isPackageExists) {
                    currentLauncher.set(entry.getKey());
                    return;
                }
            }

            // 未检测到任何已知模拟器时记为 "null"，避免重复检测
            if (TextUtils.isEmpty(getCurrentLauncher())) {
                currentLauncher.set("null");
            }
        } catch (Throwable e) {
            // 吞噬所有异常
        }
    }

    public static String getCurrentLauncher() {
        return currentLauncher.get();
    }

    public static abstract class LauncherEntry {
        public abstract boolean isInstalled(Context context);

        /**
         * Any Throwable from the subclass lookup, such as a package manager failure, is read as
         * not installed, so the scan moves on.
         */
        public boolean isInstalledSafe(Context context) {
            try {
                return isInstalled(context);
            } catch (Throwable e) {
                return false;
            }
        }
    }

    public static class ComponentLauncherEntry extends LauncherEntry {
        public final String packageName;
        public final String className;

        public ComponentLauncherEntry(String packageName, String className) {
            this.packageName = packageName;
            this.className = className;
        }

        @Override
        public boolean isInstalled(Context context) {
            Intent launchIntent = new Intent();
            launchIntent.setClassName(packageName, className);
            // The intent names an explicit component, so it resolves only when that package is
            // installed and has that activity class.
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(launchIntent, 0);
            return resolveInfo != null;
        }
    }

    public static class UriLauncherEntry extends LauncherEntry {
        public final String uri;

        public UriLauncherEntry(String uri) {
            this.uri = uri;
        }

        @Override
        public boolean isInstalled(Context context) {
            Intent launchIntent = new Intent();
            // The intent carries only the parsed URI, with no component or action, so it resolves
            // when some installed activity's intent filter accepts this data URI.
            launchIntent.setData(Uri.parse(uri));
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(launchIntent, 0);
            return resolveInfo != null;
        }
    }
}
