/*
 * Keeps selected log messages in memory and uploads them as one batch, at most five times per
 * rolling day. Login, pay and common tag lists come from ModelStateStore as comma-separated
 * strings, and recordLog keeps a message only when its tag is listed, putting it in a LimitedQueue
 * sized by "logLimitNumber". initQueue must run first, since recording and uploading do nothing
 * while logQueue is null. The flush methods clear tag lists, upload with a scene number and empty
 * the queue. The enabled flag, read from config, gates recording and most flushes.
 */
package com.vivo.unionsdk.log;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.ModelStateStore;
import com.vivo.unionsdk.report.LogUploader;
import com.vivo.unionsdk.utils.Helpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class LogController {

    /**
     * Counts uploads since dayStart in milliseconds, stored through ModelStateStore as JSON of the
     * form {"day": ..., "count": ...}.
     */
    public static class UploadQuota {
        public long dayStart;
        public int count;

        public UploadQuota() {
        }

        /**
         * Empty text, bad JSON or a missing key gives null, which makes uploadLogs start a fresh
         * window.
         */
        public static UploadQuota fromJson(String json) {
            if (TextUtils.isEmpty(json)) return null;

            try {
                UploadQuota quota = new UploadQuota();
                JSONObject object = new JSONObject(json);
                quota.dayStart = object.getLong("day");
                quota.count = object.getInt("count");
                return quota;
            } catch (Exception e) {
                return null;
            }
        }

        public static String toJson(UploadQuota quota) {
            if (null == quota) return null;
            try {
                JSONObject object = new JSONObject();
                object.put("day", quota.dayStart);
                object.put("count", quota.count);
                return object.toString();
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Loaded from ModelStateStore on the first upload, then kept in memory and written back after
     * each upload.
     */
    public static UploadQuota uploadQuota;

    public static final List<String> loginTags = new CopyOnWriteArrayList<>();
    public static final List<String> payTags = new CopyOnWriteArrayList<>();
    public static final List<String> commonTags = new CopyOnWriteArrayList<>();

    public static LimitedQueue<String> logQueue = null;
    public static final AtomicBoolean enabled = new AtomicBoolean(true);


    public static int getLogLimit(Context context) {
        try {
            // A missing value gives the default "200", and text that is not a number also falls
            // back to 200.
            String logLimitStr = ModelStateStore.getInstance(context).getConfig("logLimitNumber", "200");
            return Integer.parseInt(logLimitStr);
        } catch (Throwable e) {
            return 200;
        }
    }

    public static boolean isLogUploadEnabled(Context context) {
        try {
            String switchState = ModelStateStore.getInstance(context).getConfig("logUploadSwitch", "true");
            // Upload is on only when the config value parses as true (Boolean.parseBoolean ignores
            // case) and the Helpers device check returns false; any error counts as off.
            return Boolean.parseBoolean(switchState) && !Helpers.isVivoMobile();
        } catch (Throwable e) {
            return false;
        }
    }

    public static void updateEnabled(Context context) {
        enabled.set(isLogUploadEnabled(context));
    }

    public static void loadCommonTags(Context context) {
        // Clearing first keeps repeated loads from adding duplicate tags.
        commonTags.clear();
        String tags = ModelStateStore.getInstance(context).getConfig("commonLogTags",
                "UnionActivity,SdkInitManager,ClientLoader,CookieShareManager,WebManager,UnionManager,SdkToApkInvoker");

        // Split on commas with no trimming, so "A, B" yields "A" and " B", and the second never
        // matches the tag "B".
        String[] tagsArray = tags.split(",");
        commonTags.addAll(Arrays.asList(tagsArray));
    }

    // 限制登录日志标签
    public static void loadLoginTags(Context context) {
        try {
            updateEnabled(context);
            // When disabled, loginTags keeps whatever it held before.
            if (!enabled.get()) {
                return;
            }

            loginTags.clear();
            String tags = ModelStateStore.getInstance(context).getConfig("loginLogTags", "WebManager,WebActivity,VivoAccountCallbackWrap");
            String[] tagsArray = tags.split(",");
            loginTags.addAll(Arrays.asList(tagsArray));
            if (commonTags.size() == 0) {
                loadCommonTags(context);
            }
        } catch (Throwable ignored) {

        }
    }

    // 限制支付日志标签
    public static void loadPayTags(Context context) {
        try {
            updateEnabled(context);
            if (!enabled.get() || null == context) {
                return;
            }

            payTags.clear();
            String tags = ModelStateStore.getInstance(context).getConfig("payLogTags", "WebManager,WebActivity,PayManager,VivoPayCallbackWrapper");
            String[] tagsArray = tags.split(",");
            payTags.addAll(Arrays.asList(tagsArray));
            if (commonTags.size() == 0) {
                loadCommonTags(context);
            }
        } catch (Throwable ignored) {

        }
    }

    public static void ensureCommonTags(Context context) {
        try {
            updateEnabled(context);
            if (!enabled.get() || null == context) {
                return;
            }
            if (commonTags.size() == 0) {
                loadCommonTags(context);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Each call replaces logQueue with a new empty queue, dropping any queued messages.
     */
    public static void initQueue(Context context) {
        try {
            updateEnabled(context);
            int maxSize = getLogLimit(context);
            logQueue = new LimitedQueue<>(maxSize);

            if (commonTags.size() == 0) {
                loadCommonTags(context);
            }
        } catch (Exception ignore) {
        }
    }

    public static void flushLoginLogs(boolean login, Context context) {
        try {
            // Tags are cleared before the enabled check, but a disabled controller keeps its
            // queue. When enabled, the queue is emptied whether or not login is true, after a
            // scene 1 upload when it is.
            loginTags.clear();
            commonTags.clear();
            if (!enabled.get()) {
                return;
            }

            if (login) {
                scheduleUpload(context, 1);
            }

            if (logQueue != null) {
                logQueue.clear();
            }
        } catch (Exception e) {
        }
    }

    public static void flushCommonLogs(boolean login, Context context) {
        try {
            commonTags.clear();
            if (!enabled.get()) {
                return;
            }

            // Unlike flushLoginLogs, the queue is emptied only when login is true.
            if (login) {
                scheduleUpload(context, 0);
                if (logQueue != null) {
                    logQueue.clear();
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Ignores the enabled flag: uploads with scene 2 whenever upload is true, then always empties
     * the queue.
     */
    public static void resetAndUpload(boolean upload, Context context) {
        try {
            payTags.clear();
            commonTags.clear();
            if (upload) {
                scheduleUpload(context, 2);
            }
            if (logQueue != null) {
                logQueue.clear();
            }
        } catch (Exception ignore) {
        }
    }

    public static void scheduleUpload(Context context, int scene) {
        uploadLogs(context, scene);
    }

    public static void uploadLogs(Context context, int scene) {
        try {
            if (null == logQueue) return;

            if (null == uploadQuota) {
                uploadQuota = UploadQuota.fromJson(ModelStateStore.getInstance(context).getLogUploadQuota());
            }

            // The window starts at the upload that found the old one expired, not at midnight:
            // with dayStart t0, a call at t0 + 86,400,001 ms resets count to 0.
            if (null == uploadQuota
                    || System.currentTimeMillis() - uploadQuota.dayStart > 24 * 60 * 60 * 1000) {
                // 超过1天的时间重置计数信息
                uploadQuota = new UploadQuota();
                uploadQuota.dayStart = System.currentTimeMillis();
                uploadQuota.count = 0;
            }

            // A count of 4 still allows an upload; at 5 the method returns, so the queue is
            // neither sent nor cleared.
            if (null != uploadQuota && uploadQuota.count >= 5) {
                return;
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("key", "439");
            // The whole queue is sent as one string from the collection's toString, in the form
            // "[m1, m2]".
            params.put("logs_upload", logQueue.toString());
            params.put("log_scene", String.valueOf(scene));

            LogUploader.report(params, context);
            // The count rises and is persisted only after report returns without throwing.
            if (null != uploadQuota) {
                uploadQuota.count++;
                ModelStateStore.getInstance(context).setLogUploadQuota(UploadQuota.toJson(uploadQuota));
            }
        } catch (Throwable t) {
            logQueue.clear();
        }
    }

    public static void recordLog(String tag, String message) {
        try {
            if (!enabled.get()) {
                return;
            }

            // Common tags are checked first and return early, so such a message is queued once; a
            // tag in both the login and pay lists is queued twice.
            if (commonTags.contains(tag)) {
                if (logQueue != null) {
                    logQueue.offer(message);
                }
                return;
            }
            queueLoginLog(tag, message);
            queuePayLog(tag, message);
        } catch (Throwable t) {
            enabled.set(false);
        }
    }

    public static void queueLoginLog(String tag, String message) {
        // An empty list means login tags are not loaded, so nothing is queued for them.
        if (loginTags.size() == 0) return;
        if (loginTags.contains(tag)) {
            if (logQueue != null) {
                logQueue.offer(message);
            }
        }
    }

    public static void queuePayLog(String tag, String message) {
        if (payTags.size() == 0) return;
        if (payTags.contains(tag)) {
            if (logQueue != null) {
                logQueue.offer(message);
            }
        }
    }
}
