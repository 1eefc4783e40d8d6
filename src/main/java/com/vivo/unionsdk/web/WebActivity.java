/*
 * Hosts a web page inside a host Activity through BaseActivity: onCreate builds a layout holding a
 * WebView, an error TextView and a thin progress bar, configures the WebView, reads pageType and
 * forceKillGame from controlMap, then loads webUrl. loadWebUrl attaches JsBridge under the name
 * AppWebClient only when the URL passes isTrustedDomain. Every bridge call re-checks trustedUrl,
 * which loadWebUrl and shouldOverrideUrlLoading keep current. Bridge callbacks for login, logout,
 * payment and cookies forward to the account, pay and cookie managers, often hopping to the UI
 * thread before finishing the page. On destroy, reportExit tells the union or pay manager whether
 * a login page closed without a login or a pay page closed mid-payment.
 */
package com.vivo.unionsdk.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.sdkplugin.AntiAddictionHelper;
import com.vivo.sdkplugin.user.UserInfo;
import com.vivo.sdkplugin.user.UserInfoStore;
import com.vivo.unionsdk.ModelStateStore;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.dynamic.stability.CrashReporter;
import com.vivo.unionsdk.manager.AccountReporter;
import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.pay.PayManager;
import com.vivo.unionsdk.report.AscribeHelper;
import com.vivo.unionsdk.report.LogUploader;
import com.vivo.unionsdk.ui.BaseActivity;
import com.vivo.unionsdk.utils.DensityUtil;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class WebActivity extends BaseActivity {
    private static final String TAG = "WebActivity";
    public WebView webView;
    public TextView errorView;
    public ProgressBar progressBar;
    /**
     * Set by JsBridge.clearHistory for a nonzero delay; doUpdateVisitedHistory consumes it once,
     * so history is cleared on the next navigation rather than immediately.
     */
    public boolean clearHistoryPending;
    /**
     * The URL that loadWebUrl last loaded, with the from=native parameter appended; the logout
     * bridge call re-syncs cookies for it.
     */
    public String currentUrl;
    /**
     * Volatile because the UI-thread WebViewClient callbacks write it, while JsBridge methods read
     * it on the thread WebView uses for JavaScript interface calls.
     */
    public volatile String trustedUrl;
    /**
     * Becomes true only after a web login has been accepted; reportExit reads it in onDestroy to
     * decide whether to report a cancelled login.
     */
    public AtomicBoolean loggedIn = new AtomicBoolean(false);
    /**
     * Stays -1 when controlMap has no numeric pageType; 0 marks the login page and 1 the pay page,
     * as onBackPressed and reportExit treat them.
     */
    public int pageType = -1;
    public boolean forceKillGame = false;

    public WebActivity(Activity activity, Map<String, String> controlMap) {
        super(activity, controlMap);
    }

    @Override
    public boolean onBackPressed() {
        // Web history takes the back press first, so the page is only left once the WebView has
        // nothing to go back to.
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        // With forceKillGame set, leaving the page from its first history entry kills the whole
        // process instead of closing.
        if (forceKillGame) {
            Helpers.killCurrentProcess();
        }

        // vivo手机上的登录页需检测是否允许返回
        if (pageType == 0 && Helpers.isVivoMobile() && !Objects.equals(
                ModelStateStore.getInstance(activity).getString("enable_back_h5_login", "0"), "1")) {
            // Returning true swallows the back press, so on a login page the user cannot leave
            // unless the model-state flag enable_back_h5_login is exactly "1"; a missing flag
            // defaults to "0" and blocks.
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // reportExit runs before teardown, while activity.isFinishing still tells a real close
        // apart from other destroys.
        reportExit();
        // Any teardown failure, such as the WebView having no parent, is only logged, so
        // super.onDestroy always runs.
        try {
            if (null != webView) {
                webView.clearHistory();
                webView.removeAllViews();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }
        } catch (Throwable t) {
            LOG.d(TAG, "onDestroy", t);
        }

        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //show no title line for this activity
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //layout
        initLayout();

        //init web
        initWebView();

        //get page type
        setPageType(controlMap.get("pageType"));

        // loadWebUrl returns silently for an empty URL or one failing isTrustedDomain, leaving an
        // empty WebView.
        loadWebUrl(controlMap.get("webUrl"));
        // The flag is only overwritten when the key is present; Boolean.parseBoolean gives true
        // only for "true" in any letter case.
        if (!TextUtils.isEmpty(controlMap.get("forceKillGame"))) {
            forceKillGame = Boolean.parseBoolean(controlMap.get("forceKillGame"));
        }
    }

    @Override
    public void lockScreenOrientation() {
        try {
            // Always forces portrait for this page, whatever the host Activity requested.
            int currentOri = activity.getRequestedOrientation();
            if (currentOri != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            LOG.e(TAG, "lockScreenOrientation exception:" + e.getMessage());
        }
    }

    /**
     * Methods called from page JavaScript; all but close and getFingerCode return early unless
     * trustedUrl passes isTrustedDomain, and failures go to CrashReporter instead of back into
     * JavaScript.
     */
    public class JsBridge {
        @JavascriptInterface
        public void onVivoAccountLogout(int code) {
            try {
                if (!isTrustedDomain(trustedUrl)) {
                    return;
                }

                // Code 1 wipes cookies through clearAllCookie, which checks the domain again, then
                // re-syncs cookies for currentUrl.
                if (code == 1) {
                    clearAllCookie();
                    if (null != webView) {
                        CookieShareManager.syncCookie(activity, currentUrl);
                    }
                }
            } catch (Throwable t) {
                CrashReporter.getInstance().report(t, true);
            }
        }

        @JavascriptInterface
        public void restartPay(String cpt, String t) {
            try {
                if (!isTrustedDomain(trustedUrl)) {
                    return;
                }

                LOG.d(TAG, "restartPay, cpt=" + cpt + ", t=" + t);
                PayManager.getInstance().restartPay(activity);

            } catch (Throwable t1) {
                CrashReporter.getInstance().report(t1, true);
            }
        }

        @JavascriptInterface
        public void clearHistory(int delay) {
            try {
                if (!isTrustedDomain(trustedUrl)) {
                    return;
                }
                // Delay 0 clears at once, posted to the WebView's thread; any other value only
                // arms clearHistoryPending for the next history update.
                if (delay == 0) {
                    if (null != webView) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    webView.clearHistory();
                                } catch (Throwable ignored) {
                                }
                            }
                        });
                    }
                } else {
                    clearHistoryPending = true;
                }
            } catch (Throwable t) {
                CrashReporter.getInstance().report(t, true);
            }
        }

        //web主动关闭页面
        @JavascriptInterface
        public void close() {
            // No domain check here, so any loaded page may close the activity.
            WebActivity.this.finish();
        }

        //JS调用实名认证接口
        @JavascriptInterface
        public void doAntiAddiction(String verifyToken, boolean realName) {
            LOG.i(TAG, "doAntiAddiction");
            try {
                if (!isTrustedDomain(trustedUrl)) {
                    return;
                }

                AntiAddictionHelper.getInstance().doAntiAddiction(activity.getApplicationContext(), verifyToken,
                        realName);
            } catch (Throwable t) {
                CrashReporter.getInstance().report(t, true);
            }
        }

        //通告WEB已经登陆成功
        @JavascriptInterface
        public void onVivoAccountLogin(final String accountInfo) {
            try {
                if (!isTrustedDomain(trustedUrl)) {
                    return;
                }

                // The same accountInfo string yields the secret, used only for AccountReporter,
                // and the UserInfo that is stored and reported.
                String secret = CookieShareManager.parseSecret(accountInfo);
                final UserInfo blockInfo = CookieShareManager.parseUserInfo(accountInfo);
                final UserInfo currentInfo =
                        UserInfoStore.getInstance().getUserInfo(accountKey);

                // The switch counts as on unless the config value is something other than "true";
                // a missing value defaults to "true".
                boolean judgeSwitch = TextUtils.equals(
                        ConfigManager.getInstance().getString("accountBlockSwitch", "true"), "true"
                );

                // 上报账号渲染异常信息
                HashMap<String, String> params = new HashMap<>();
                // The report is uploaded before the switch is applied. Example: stored openId A
                // and page openId B give current_openid=A, block_openid=B, not_same=1; with no
                // stored user only current_openid is filled, from the page's account.
                params.put("key", "2014");
                if (currentInfo == null) {
                    params.put("current_openid", blockInfo.getOpenId());
                } else {
                    params.put("current_openid", currentInfo.getOpenId());
                    params.put("block_openid", blockInfo.getOpenId());
                    if (!TextUtils.equals(currentInfo.getOpenId(), blockInfo.getOpenId())) {
                        params.put("not_same", "1");
                    }
                }
                params.put("judgeSwitch", String.valueOf(judgeSwitch));
                LogUploader.upload(params, activity);

                // 开关打开以后, 判断当前账号和渲染的账号是否一致, 不一致就不让玩了
                if (judgeSwitch && currentInfo != null && !TextUtils.equals(
                        currentInfo.getOpenId(), blockInfo.getOpenId()
                )) {
                    // On a mismatch with the switch on, nothing is saved and no login result is
                    // sent; loggedIn stays false, so reportExit reports a cancelled login when the
                    // page finishes.
                    LOG.e(TAG, "account not same, finish");
                    ThreadUtils.runOnUiThread(new SafetyTask() {
                        @Override
                        public void doTask() {
                            Toast.makeText(activity, "当前已有账号在登，如需切换账号请重启游戏", Toast.LENGTH_SHORT)
                                    .show();
                            WebActivity.this.finish();
                        }
                    });
                    return;
                }

                // Set before finish is posted, so reportExit in onDestroy sees the login and skips
                // the cancel report.
                loggedIn.set(true);
                UserInfoStore.getInstance().saveUserInfo(accountKey, blockInfo, null);
                // Login result code 0, the pay manager update and finish all run on the UI thread,
                // in that order.
                ThreadUtils.runOnUiThread(new SafetyTask() {
                    @Override
                    public void doTask() {
                        UnionManager.getInstance().notifyLoginResult(0, blockInfo, -1);
                        PayManager.getInstance().onAccountLogin(accountInfo);
                        WebActivity.this.finish();
                    }
                });

                // 在工作线程上报登录账号信息
                ThreadUtils.runOnWorkerThread(new SafetyTask() {
                    @Override
                    public void doTask() {
                        // Runs on a worker thread, separate from the UI-thread finish, so its
                        // order relative to the page closing is not fixed.
                        AccountReporter.getInstance(activity).report(blockInfo, secret);
                    }
                });
            } catch (Throwable t1) {
                CrashReporter.getInstance().report(t1, true);
            }
        }

        @JavascriptInterface
        public String getAscribeParams() {
            try {
                if (!isTrustedDomain(trustedUrl)) {
                    // An empty string, not null, is what JavaScript receives on refusal or
                    // failure.
                    return "";
                }

                AscribeHelper ascribeHelper = AscribeHelper.getInstance(activity);
                return ascribeHelper.getAscribeParams();

            } catch (Throwable ignore) {
            }
            return "";
        }

        @JavascriptInterface
        public void onPayResult(int retCode, final String retMsg, String orderId) {
            try {
                if (!isTrustedDomain(trustedUrl)) {
                    return;
                }

                // Forwards the web payment result unchanged to PayManager.
                PayManager.getInstance().onPayResult(retCode, retMsg, orderId);
            } catch (Throwable t) {
                CrashReporter.getInstance().report(t, true);
            }
        }

        @JavascriptInterface
        public void clearAllCookie() {
            try {
                // The log comes before the domain check, so refused calls are logged too.
                LOG.e("CookieShareManager", "clearAllCookie!!!");

                if (!isTrustedDomain(trustedUrl)) {
                    return;
                }

                CookieShareManager.clearAllCookie();
            } catch (Throwable t) {
                CrashReporter.getInstance().report(t, true);
            }
        }

        @JavascriptInterface
        public void addAccountSecretParam(String oldUrl) {
            try {
                if (!isTrustedDomain(trustedUrl)) {
                    return;
                }

                // Hands the JavaScript-supplied URL to CookieShareManager together with the
                // activity.
                CookieShareManager.addAccountSecretParam(activity, oldUrl);
            } catch (Throwable t) {
                CrashReporter.getInstance().report(t, true);
            }
        }

        @JavascriptInterface
        public void forceKillGame() {
            try {
                if (!isTrustedDomain(trustedUrl)) {
                    return;
                }

                // Kills the process at once; unlike the forceKillGame field, this does not wait
                // for a back press.
                Helpers.killCurrentProcess();
            } catch (Throwable t) {
                CrashReporter.getInstance().report(t, true);
            }
        }

        @JavascriptInterface
        public String getFingerCode() {
            try {
                // No domain check, so any loaded page can read the value.
                return UnionManager.getInstance().getFingerCode();
            } catch (Throwable t) {
                CrashReporter.getInstance().report(t, true);
            }
            return "";
        }
    }

    /**
     * Called from onDestroy; pageType decides which manager hears about the exit, and other page
     * types report nothing.
     */
    private void reportExit() {
        if (pageType == 0) {
            // 登录页面判断是否登录，如果没有登录就上报取消登录
            if (!loggedIn.get()) {
                // 页面正在关闭时才上报
                if (activity.isFinishing()) {
                    // Result code 1 with no user is sent only while finishing, so a destroy that
                    // is not a close does not cancel the login.
                    UnionManager.getInstance().notifyLoginResult(1, null, -1);
                }
            }
        } else if (pageType == 1) {
            // 判断是否要关闭支付流程
            if (PayManager.getInstance().isPaying()) {
                // A pay page closing while PayManager still reports a payment in progress ends
                // that payment.
                PayManager.getInstance().finishPay(activity);
            }
        }
    }

    private void initLayout() {
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Children are stacked in add order: the error view covers the WebView when visible, and
        // the progress bar sits on top at the top edge.
        RelativeLayout root = new RelativeLayout(activity);
        webView = new WebView(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        root.addView(webView, layoutParams);

        errorView = new TextView(activity);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(errorView, layoutParams);

        errorView.setText("请检查网络或稍后再试");
        errorView.setBackgroundColor(Color.WHITE);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(View.GONE);

        // While the error view is shown the WebView swallows every touch, and lifting a finger
        // hides the error view and reloads.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 如果载入失败的界面是显示的，则拦截所有的触屏事件。点击事件重新加载
                if (errorView.getVisibility() != View.VISIBLE) {
                    return false;
                }

                // Only ACTION_UP triggers the reload; down and move events are consumed without
                // effect.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    errorView.setVisibility(View.GONE);
                    if (null != webView) {
                        webView.reload();
                    }
                }
                return true;
            }
        });

        progressBar = new ProgressBar(activity, null,
                android.R.attr.progressBarStyleHorizontal);
        RelativeLayout.LayoutParams progressLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 2.0F));
        root.addView(progressBar, progressLP);

        activity.setContentView(root);
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCachePath(activity.getCacheDir().getAbsolutePath());
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAppCacheEnabled(true);
        // This later call replaces LOAD_DEFAULT, so pages are not served from the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示

        // Removes JavaScript interface names that some older WebView builds register by default.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // One-shot: the flag is cleared before clearing history, so only the first update
                // after JsBridge.clearHistory drops the history.
                if (clearHistoryPending) {
                    if (null != webView) {
                        clearHistoryPending = false;
                        webView.clearHistory();
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LOG.d(TAG, "onPageFinished" + url);
                // Hidden again on every finished page; onPageStarted shows it for the next load.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //every times onPageStart, loading view
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                    WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Load errors are only logged; the error view is never shown from here.
                LOG.d(TAG, "onReceivedError, don not deal");
                try {
                    if (error != null) {
                        LOG.e(TAG,
                                "onReceivedError, error = " + error.getErrorCode() +
                                        ", msg = " + error.getDescription()
                        );
                    }
                    if (request != null) {
                        LOG.e(TAG, "onReceivedError, request = " + request.getUrl());
                    }
                } catch (Throwable t) {
                    LOG.e(TAG, "onReceivedError", t);
                }
            }

            @Override
            // process url loader
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView handle a null URL itself.
                if (url == null) {
                    return false;
                }

                LOG.d(TAG, "shouldOverrideUrlLoading：" + url);
                // http and https URLs stay in the WebView, but only if WebUrlChecker accepts them;
                // a refused URL returns true without loading anything.
                if (URLUtil.isNetworkUrl(url)) {
                    if (!WebUrlChecker.isTrustedUrl(url)) {
                        LOG.e(TAG, "shouldOverrideUrlLoading, not trust domain, refuse accessing..");
                        return true;
                    }

                    // Updated before the load starts, so bridge calls from the new page are
                    // checked against it.
                    trustedUrl = url;

                    String lastUrl = view.getUrl();
                    LOG.d(TAG, "lastUrl=" + lastUrl);
                    // With no previous page the URL loads without a Referer header.
                    if (TextUtils.isEmpty(lastUrl)) {
                        view.loadUrl(url);
                    } else {
                        HashMap<String, String> extraHeaders = new HashMap<>();
                        try {
                            // The Referer is the previous page's URL passed through
                            // UrlHelpers.getPureUrl; any failure falls back to a plain load.
                            String referer = UrlHelpers.getPureUrl(view.getUrl());
                            extraHeaders.put("Referer", referer);
                            view.loadUrl(url, extraHeaders);
                        } catch (Exception e) {
                            LOG.d(TAG, "append referer exception", e);
                            view.loadUrl(url);
                        }
                    }
                    return true;
                }
                // Non-network schemes go to the system as ACTION_VIEW; true is returned even when
                // no app handles the URL.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                } catch (Exception ex) {
                    LOG.d(TAG, ex.getMessage());
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            // process web progress
            public void onProgressChanged(WebView view, int progress) {
                // Drives the horizontal bar with the 0 to 100 progress reported by the WebView.
                progressBar.setProgress(progress);
                super.onProgressChanged(view, progress);
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                //调用系统浏览器访问url地址
                Helpers.openByBrowser(activity, url);

                //若下载链接即是当前页地址，需处理取消重新打开造成的白屏
                if (TextUtils.equals(url, webView.getUrl())) {
                    // If the download URL is the current page itself, going back avoids leaving a
                    // blank page after the browser takes over.
                    webView.goBack();
                }
            }
        });
    }

    /**
     * Loads a URL with the bridge attached; a URL failing isTrustedDomain instead removes
     * AppWebClient and loads nothing.
     */
    public void loadWebUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!isTrustedDomain(url)) {
            if (null != webView) {
                webView.removeJavascriptInterface("AppWebClient");
            }
            return;
        }
        if (null != webView) {
            // The bridge is attached before loadUrl so the first page can call it at once.
            webView.addJavascriptInterface(new JsBridge(), "AppWebClient");
            HashMap<String, String> headers = new HashMap<>();
            headers.put("from", "native");
            // from=native is added to the URL through UrlHelpers.appendParams, and the result
            // becomes currentUrl.
            currentUrl = UrlHelpers.appendParams(url, headers);
            // Cookies are synced before loadUrl so the first request carries them.
            CookieShareManager.syncCookie(activity, currentUrl);
            // trustedUrl is set to the same string that loads, so the bridge checks match the
            // starting page.
            trustedUrl = currentUrl;
            webView.loadUrl(currentUrl);
        }
    }

    /**
     * Returns true only for an http or https URL without a user-info part whose host has no
     * backslash and ends with one of the two listed suffixes.
     */
    static boolean isTrustedDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!URLUtil.isNetworkUrl(url)) {
            return false;
        }

        // Each suffix starts with a dot, so a host matches only as a subdomain; a host equal to
        // the suffix without its leading dot fails endsWith.
        String[] trustedDomain = new String[] {
                ".vivo.com.cn", ".vivo.com"
        };
        Uri uri = Uri.parse(url);
        // A URL carrying user info before the host is rejected outright.
        if (uri.getUserInfo() != null) {
            return false;
        }
        String host = uri.getHost();
        LOG.d(TAG, "[+]real url host is: " + host);
        if (!host.contains("\\")) {
            // The bound of 2 equals the length of trustedDomain; adding a suffix means changing
            // both.
            for (int i = 0; i < 2; i++) {
                if (host.endsWith(trustedDomain[i])) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A missing or non-numeric value leaves pageType at its current value, -1 by default; the
     * NumberFormatException is only logged.
     */
    private void setPageType(String pageTypeText) {
        try {
            if (!TextUtils.isEmpty(pageTypeText)) {
                pageType = Integer.valueOf(pageTypeText);
            }
        } catch (NumberFormatException e) {
            LOG.i(TAG, e.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 9527 && grantResults.length > 0) {
            int result = grantResults[0];
        }
    }
}
