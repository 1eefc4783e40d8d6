/*
 * Builds percent-encoded query strings with Uri.Builder and attaches them to URLs, and adds the
 * device fields that requests carry.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.util.Map;

public class UrlHelpers {

    /** The params as an encoded form ("a=1&b=2"); null values are left out. */
    public static String encode(Map<String, String> params) {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        String query = builder.build().getEncodedQuery();
        // A builder with no parameters has a null query; it becomes "" so appendParams can test
        // for emptiness.
        return query == null ? "" : query;
    }

    public static String appendParams(String url, Map<String, String> params) {
        String query = encode(params);
        if (query.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    public static void appendDeviceParams(Context context, Map<String, String> params) {
        params.put("model", Build.MODEL);
        params.put("product", Device.getProductName());
        params.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        // Overwrites any existing values for these keys; appVersion is "-1" when the lookup fails.
        params.put("appVersion", String.valueOf(Helpers.getAppVersionCode(context, context.getPackageName())));
    }

    /** The url without its query and fragment. */
    public static String getPureUrl(String url) {
        return url.split("[?#]", 2)[0];
    }
}
