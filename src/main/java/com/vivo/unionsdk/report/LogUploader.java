/*
 * Every public report funnels into send, which starts from the common params set by init, lays the
 * call's params over them, and hands the form to DataLoader with a parser that ignores the answer.
 * Before init, the common params are empty.
 */
package com.vivo.unionsdk.report;

import android.content.Context;

import com.vivo.unionsdk.UrlConstants;
import com.vivo.unionsdk.net.DataLoadListener;
import com.vivo.unionsdk.net.DataLoader;
import com.vivo.unionsdk.net.DataParser;
import com.vivo.unionsdk.net.DataResult;
import com.vivo.unionsdk.open.VivoPayInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends events and logs to the report server, as forms with their "key", off the main thread.
 * After init each one also carries AscribeHelper's params (the game's package and the device).
 */
public class LogUploader {
    /**
     * Ignores the JSON and returns an empty result; the answer must still parse as a JSON object,
     * or a listener gets a failure.
     */
    private static final DataParser ANSWER = json -> new DataResult();
    private static Map<String, String> sCommon = new HashMap<>();

    public static void init(Context context) {
        // Keeps the helper's map itself, not a copy.
        sCommon = AscribeHelper.getInstance(context).params;
    }

    /** The event key with its values as value0, value1, ... (null values are left out). */
    public static void report(Context context, String key, String... values) {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", key);
        for (int i = 0; i < values.length; i++) {
            // For example, report(ctx, "open", "a", "b") sends key=open, value0=a and value1=b.
            params.put("value" + i, values[i]);
        }
        report(params, context);
    }

    public static void report(Context context, VivoPayInfo payInfo) {
        Map<String, String> params = new HashMap<>(payInfo.toMapParams());
        // Set after the pay values are copied, so it replaces any "key" among them.
        params.put("key", "pay");
        report(params, context);
    }

    public static void upload(Map<String, String> params, Context context) {
        report(params, context);
    }

    public static void report(Map<String, String> params, Context context) {
        // No listener is passed, so the answer and any failure only reach DataLoader's log.
        send(params, null);
    }

    /** A report for the given app type and package; the listener (may be null) gets the answer. */
    public static void report(Map<String, String> params, Context context, int appType, String pkg,
            DataLoadListener listener) {
        // Writes into the caller's map; the pkgName set here replaces the one from the common
        // params.
        params.put("appType", String.valueOf(appType));
        params.put("pkgName", pkg);
        send(params, listener);
    }

    private static void send(Map<String, String> params, DataLoadListener listener) {
        Map<String, String> form = new HashMap<>(sCommon);
        // The call's params win on shared keys, such as an event's own "pkgName".
        form.putAll(params);
        DataLoader.load(UrlConstants.REPORT_URL, form, listener, ANSWER);
    }
}
