/*
 * Starts activities for the game. jumpTo with a link sends it as a VIEW intent. When the link has
 * an h5_link query value, it opens UnionActivity instead, with the link's query params as extras
 * and the h5 address under webUrl. The jump-type variants send a VIEW intent for the fixed
 * openjump link, with the type added as j_type. Every path ends in start, which adds pkgName and
 * each param as a string extra and reports whether an activity was found.
 */
package com.vivo.unionsdk.cmd;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.unionsdk.FreezePageManager;
import com.vivo.unionsdk.ui.UnionActivity;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens pages over the game: the service app's pages by link or jump type (each param is an
 * extra), and H5 links in the SDK's own page host.
 */
public class JumpUtils {
    private static final String TAG = "JumpUtils";
    private static final String CLIENT_URL = "vivounion://union.example/openjump";

    /** A link with an h5_link opens that page in the SDK's page host with the link's other params. */
    public static void jumpTo(Activity activity, String url, String pkg, Map<String, String> params) {
        Uri uri = Uri.parse(url);
        String h5Link = uri.getQueryParameter("h5_link");
        // With an empty or absent h5_link, the link goes out unchanged as a VIEW intent.
        if (TextUtils.isEmpty(h5Link)) {
            jumpToClientActivity(activity, url, pkg, params);
            return;
        }
        Intent intent = new Intent(activity, UnionActivity.class);
        // Every query param becomes a string extra, so ?h5_link=X&from=a gives the extras
        // h5_link=X and from=a before the next two steps.
        for (String name : uri.getQueryParameterNames()) {
            intent.putExtra(name, uri.getQueryParameter(name));
        }
        // h5_link is dropped and its value moved to webUrl, and the other query params stay as
        // they came.
        intent.removeExtra("h5_link");
        intent.putExtra("webUrl", h5Link);
        start(activity, intent, pkg, params);
    }

    public static void jumpTo(Activity activity, int type, String pkg, Map<String, String> params) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(CLIENT_URL)), pkg, withType(type, params));
    }

    public static void jumpToClientActivity(Activity activity, String url, String pkg, Map<String, String> params) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), pkg, params);
    }

    /** A page the game cannot go on behind (1005: the account is frozen); it is recorded as shown. */
    public static void jumpToForceClient(Activity activity, int type, String pkg, Map<String, String> params) {
        // The freeze page is recorded only when start returns true, so a missing activity or an
        // unhandled link records nothing.
        if (start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(CLIENT_URL)), pkg, withType(type, params))) {
            FreezePageManager.getInstance().addFreezePage(pkg, type);
        }
    }

    private static Map<String, String> withType(int type, Map<String, String> params) {
        // The params are copied, so the caller's map is never changed, and null becomes an empty
        // map; for example, type 13 with null params gives {j_type=13}.
        Map<String, String> extras = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        extras.put("j_type", String.valueOf(type));
        return extras;
    }

    private static boolean start(Activity activity, Intent intent, String pkg, Map<String, String> params) {
        // With no activity nothing is started and false is returned.
        if (activity == null) {
            LOG.e(TAG, "no activity to open " + intent);
            return false;
        }
        // Extras are added after any query-derived ones, so a params key equal to a query name or
        // to pkgName overwrites that extra.
        intent.putExtra("pkgName", pkg);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LOG.e(TAG, "no page for " + intent, e);
            return false;
        }
    }
}
