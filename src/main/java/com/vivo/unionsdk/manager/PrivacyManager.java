/*
 * Keeps a process-wide privacy consent state and runs the SDK startup work that has to wait for
 * consent. pass marks consent as given and uploads one of two report events, depending on what
 * ShortcutGate returns for the stored type. When that check fails it also initialises
 * UnionManager, and it always ends by calling doPassAction. doPassAction requests remote config,
 * may load the dynamic SDK depending on config values, the Android version and the device maker,
 * and on vivo devices schedules a default shortcut visibility 300 ms later.
 */
package com.vivo.unionsdk.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.ModelStateStore;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.module.dynamic.loader.SdkLoader;
import com.vivo.unionsdk.open.DynamicShortcutsCallback;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.unionsdk.report.LogUploader;

import java.util.HashMap;

public class PrivacyManager {
    /**
     * Starts true, so getPassed reports consent as given until setPassed(false, ...) is called.
     */
    public boolean passed = true;
    /**
     * Sent as the value of report event 142; setStatus only changes it while passed is false.
     */
    public int status = 1;
    public int type = 1;

    public static class Holder {
        public static final PrivacyManager INSTANCE = new PrivacyManager();
    }

    public static PrivacyManager getInstance() {
        return Holder.INSTANCE;
    }

    public boolean getPassed() {
        return passed;
    }

    /**
     * The check reads the current type, not the argument, so once a call stores -1, later calls
     * can no longer change type.
     */
    public void setPassed(boolean passed, int type) {
        this.passed = passed;
        if (this.type != -1) {
            this.type = type;
        }
    }

    /**
     * Ignored while consent is passed, so the status that pass reports is the last one set while
     * consent was still pending.
     */
    public void setStatus(int status) {
        if (this.passed) {
            return;
        }
        this.status = status;
    }

    public void doPassAction(final Context context) {
        if (context == null) {
            LOG.e("PrivacyManager", "doPassAction, context is null!");
            return;
        }
        LOG.setLog(context);
        requestConfig(context);

        // When a key is missing, the reads fall back to these defaults: useSdkLoad "1", vUseLoad
        // "0" and loadMinVer 23.
        boolean useSdkLoad = TextUtils.equals(ConfigManager.getInstance().getString(
                "useSdkLoad", "1"), "1");
        boolean loadOnVivo = TextUtils.equals(ConfigManager.getInstance().getString(
                "vUseLoad", "0"), "1");
        int minVer = Helpers.stringToInt(ConfigManager.getInstance().getString(
                "loadMinVer", String.valueOf(23)), 23);

        // Loading needs a third-party app, useSdkLoad set to "1", and an API level of at least
        // minVer. For example, with the defaults on API 30 a non-vivo device loads, while a vivo
        // device loads only if vUseLoad is "1".
        if (Helpers.isThirdApp() && useSdkLoad && Build.VERSION.SDK_INT >= minVer) {
            boolean isVivoPhone = Helpers.isVivoMobile();
            if (!isVivoPhone || loadOnVivo) {
                SdkLoader.load(context);
            }
        }

        LOG.d("PrivacyManager", "doPassAction, request config, isVivoMobile:" + Helpers.isVivoMobile());
        if (Helpers.isVivoMobile()) {
            // The delayed task checks UnionManager's flag on the UI thread, so visibility is set
            // to true only if nothing has set the flag within those 300 ms.
            ThreadUtils.runOnUiThread(300L, new SafetyTask() {
                @Override
                public void doTask() {
                    LOG.d("PrivacyManager", "setDynamicShortcuts mHasSetDynamicShortcuts " + UnionManager.getInstance().dynamicShortcutsFlag);
                    if (UnionManager.getInstance().dynamicShortcutsFlag == null) {
                        // 尚未设置过动态快捷方式时，默认设为可见
                        UnionManager.getInstance().onDynamicShortcutsStatusChanged(context, true, new DynamicShortcutsCallback() {

                            @Override
                            public void onDynamicShortcutsStatus(int value) {
                                LOG.d("PrivacyManager", "setDynamicShortcuts onDynamicShortcutsStatus " + value);
                            }
                        });
                        LOG.d("PrivacyManager", "setDynamicShortcuts visibility true");
                    }
                }
            });

        }

    }

    /**
     * Sets passed before reporting. Event 108 sends a timestamp with type 1 and the application
     * context, while event 142 sends the stored status with the stored type.
     */
    public void pass(Context context) {
        this.passed = true;

        final Context applicationContext = context.getApplicationContext();
        if (ShortcutGate.getInstance().check(context, type)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("startTime", String.valueOf(System.currentTimeMillis()));
            params.put("key", "108");
            params.put("value", "--");
            LogUploader.report(params, applicationContext, 1,
                    applicationContext.getPackageName(), null);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("key", "142");
            params.put("value", String.valueOf(status));
            LogUploader.report(params, context, type, context.getPackageName(), null);
        }

        // The gate is checked again with the same arguments; invokerInit runs only when this
        // second check is false.
        if (!ShortcutGate.getInstance().check(context, type)) {
            UnionManager.getInstance().invokerInit();
        }
        LOG.d("PrivacyManager", "doPassAction is pass..");
        // Startup work runs last, after the report and any UnionManager init.
        doPassAction(context);
    }


    private void requestConfig(final Context context) {

        // vivo devices are checked against H5ModelList and other devices against APKModelList; the
        // result is stored under that same key.
        final String modelListKey = Helpers.isVivoMobile() ? "H5ModelList" : "APKModelList";
        // 请求配置，加载完成后记录当前机型是否在机型列表中
        ConfigManager.getInstance().requestConfig(context.getPackageName(), new ConfigManager.ConfigCallback() {
            @Override
            public void onLoaded() {
                String modelList = ConfigManager.getInstance().getString(modelListKey, "");
                // An empty or missing list disallows the model. Otherwise "all" or a substring
                // match of the product name allows it, so a product name found inside a longer
                // entry also matches.
                boolean isAllowed = !TextUtils.isEmpty(modelList) && (modelList.contains("all") || modelList.contains(Device.getProductName()));
                ModelStateStore.getInstance(context).setModelAllowed(modelListKey, isAllowed);
            }
        });

    }
}
