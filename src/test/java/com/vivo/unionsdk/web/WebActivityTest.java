/*
 * Opens UnionActivity with webUrl, pageType and forceKillGame extras, then drives the page's
 * bridge, link handling and back key as a loaded page would. webView() and bridge() dig the
 * WebView out of the content view and fetch the interface registered as AppWebClient, so every
 * test depends on that layout. Callbacks note their results in got for list assertions.
 */
package com.vivo.unionsdk.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.alvinex.wzcq.vivo.HostedTest;
import com.alvinex.wzcq.vivo.MainActivity;
import com.vivo.sdkplugin.user.UserInfo;
import com.vivo.sdkplugin.user.UserInfoStore;
import com.vivo.unionsdk.ModelStateStore;
import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.pay.PayManager;
import com.vivo.unionsdk.ui.UnionActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The page host, its bridge as a trusted page calls it, back and exit. */
public class WebActivityTest extends HostedTest {
    /**
     * isTrustedDomain accepts this URL, so pages opened with it load and get the bridge.
     */
    private static final String PAGE = "https://passport.vivo.com.cn/h5";
    private static final String ACCOUNT = "{\"openId\":\"page-open\",\"authToken\":\"page-token\",\"userName\":\"p\",\"sk\":\"s\"}";
    private final List<String> got = new ArrayList<>();

    /**
     * In these tests pageType "0" opens login, "1" pay and "2" a plain page. forceKillGame may be
     * null.
     */
    private ActivityController<UnionActivity> open(String url, String pageType, String forceKill) {
        Intent intent = new Intent(app, UnionActivity.class).putExtra("webUrl", url).putExtra("pageType", pageType)
                .putExtra("forceKillGame", forceKill);
        return Robolectric.buildActivity(UnionActivity.class, intent).setup();
    }

    private static WebView webView(Activity page) {
        ViewGroup content = page.findViewById(android.R.id.content);
        // The WebView is the first child of the content view's first child.
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private static WebActivity.JsBridge bridge(Activity page) {
        return (WebActivity.JsBridge) shadowOf(webView(page)).getJavascriptInterface("AppWebClient");
    }

    /**
     * Only cancel is noted; login and logout do nothing.
     */
    private VivoAccountCallback cancelNoted() {
        return new VivoAccountCallback() {
            public void onVivoAccountLogin(String name, String openId, String token) {
            }

            public void onVivoAccountLogout(int code) {
            }

            public void onVivoAccountLoginCancel() {
                got.add("cancel");
            }
        };
    }

    @Test
    public void pageLoginReachesGame() {
        startGame();
        Activity page = open(PAGE, "0", null).get();
        bridge(page).onVivoAccountLogin(ACCOUNT);
        await(() -> engineGot("OnTanWanLoginSuc {\"userid\":\"page-open\",\"Token\":\"page-token\"}"));
        // The page's login reaches the engine as OnTanWanLoginSuc with the open id and token. It
        // is stored under the package name and finishes the page.
        assertTrue(page.isFinishing());
        assertEquals("page-open", UserInfoStore.getInstance().getUserInfo(app.getPackageName()).getOpenId());
    }

    @Test
    public void otherStoredAccountFinishesWithToast() {
        MainActivity game = startGame();
        // A game account is logged in first, so the page's different account is refused with a
        // toast. The page finishes and the engine never gets the page's id.
        game.login();
        await(() -> engineGot("OnTanWanLoginSuc"));
        UnionManager.getInstance().registerAccountCallback(null, cancelNoted());
        ActivityController<UnionActivity> login = open(PAGE, "0", null);
        Activity page = login.get();
        bridge(page).onVivoAccountLogin(ACCOUNT);
        await(page::isFinishing);
        assertEquals("当前已有账号在登，如需切换账号请重启游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(engineGot("OnTanWanLoginSuc {\"userid\":\"page-open\""));
        // Destroying the refused page reports cancel to the registered account callback.
        login.destroy();
        settle();
        assertEquals(List.of("cancel"), got); // the page's login did not go through
    }

    @Test
    public void onlyTrustedPagesLoad() {
        // isTrustedDomain requires the host itself to end in the vivo domain. It rejects a
        // vivo-looking prefix on another host, user info before the host, a backslash in the host,
        // and file URLs.
        assertTrue(WebActivity.isTrustedDomain("https://a.vivo.com/x"));
        assertFalse(WebActivity.isTrustedDomain("https://vivo.com.evil.cn/"));
        assertFalse(WebActivity.isTrustedDomain("https://u@a.vivo.com/"));
        assertFalse(WebActivity.isTrustedDomain("https://evil.cn\\.vivo.com/"));
        assertFalse(WebActivity.isTrustedDomain("file:///a.vivo.com"));

        // A refused URL gets no bridge and loads nothing.
        WebView refused = webView(open("https://evil.cn/h5", "2", null).get());
        assertNull(shadowOf(refused).getJavascriptInterface("AppWebClient"));
        assertNull(shadowOf(refused).getLastLoadedUrl());

        Activity page = open(PAGE, "2", null).get();
        ShadowWebView view = shadowOf(webView(page));
        // The accepted page loads with from=native appended.
        assertEquals(PAGE + "?from=native", view.getLastLoadedUrl());
        // links the page follows: untrusted refused, trusted loaded with the referer, others to the system
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(webView(page), "https://evil.cn/x"));
        assertEquals(PAGE + "?from=native", view.getLastLoadedUrl());
        view.getWebViewClient().shouldOverrideUrlLoading(webView(page), "https://pay.vivo.com/next");
        assertEquals("https://pay.vivo.com/next", view.getLastLoadedUrl());
        // A non-web scheme starts another activity with the link as the intent's data.
        view.getWebViewClient().shouldOverrideUrlLoading(webView(page), "weixin://pay");
        assertEquals("weixin://pay", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void bridgeCalls() {
        MainActivity game = startGame();
        // The bridge's finger code is read from ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "finger-1");
        UserInfo stored = UserInfo.fromMap(Collections.singletonMap("openId", "stored-open"));
        UserInfoStore.getInstance().saveUserInfo(app.getPackageName(), stored, null);
        Activity page = open(PAGE, "2", null).get();
        WebActivity.JsBridge bridge = bridge(page);
        WebView view = webView(page);

        assertEquals("finger-1", bridge.getFingerCode());
        assertTrue(bridge.getAscribeParams().contains("\"pkgName\":\"" + app.getPackageName() + "\""));

        // Logout drops the page's old cookies and sets openId from the stored user.
        CookieManager.getInstance().setCookie(PAGE + "?from=native", "old=1");
        bridge.onVivoAccountLogout(1);
        String cookies = CookieManager.getInstance().getCookie(PAGE + "?from=native");
        assertFalse(cookies.contains("old=1"));
        assertTrue(cookies.contains("openId=stored-open"));

        // clearHistory only marks the request. The history is cleared at the next
        // doUpdateVisitedHistory.
        bridge.clearHistory(5);
        assertFalse(shadowOf(view).wasClearHistoryCalled());
        shadowOf(view).getWebViewClient().doUpdateVisitedHistory(view, PAGE, false);
        assertTrue(shadowOf(view).wasClearHistoryCalled());

        UnionManager.getInstance().fillRealNameCallback = status -> got.add("realName " + status);
        // doAntiAddiction with "verify" and true ends in the fill-real-name callback with status
        // 1.
        bridge.doAntiAddiction("verify", true);

        VivoPayInfo info = new VivoPayInfo.Builder().setCpOrderNo("cp-page-1").build();
        // startPay records the order, so onPayResult finds the callback under the info's callback
        // key. The result's transNo is the page's order id.
        PayManager.getInstance().startPay(game, info);
        UnionManager.getInstance().pendingPayCallbacks.put(info.getCallbackKey(),
                (code, result) -> got.add("pay " + code + " " + result.getTransNo()));
        bridge.onPayResult(0, "ok", "page-order");
        assertEquals(List.of("realName 1", "pay 0 page-order"), got);

        // forceKillGame kills this process, and close() finishes the page.
        bridge.forceKillGame();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        bridge.close();
        assertTrue(page.isFinishing());
    }

    @Test
    public void backAndExit() {
        startGame();
        UnionManager.getInstance().registerAccountCallback(null, cancelNoted());
        ActivityController<UnionActivity> login = open(PAGE, "0", null);
        // While the view can go back, the back key steps the page back instead of closing it.
        shadowOf(webView(login.get())).setCanGoBack(true);
        login.get().onBackPressed();
        assertEquals(1, shadowOf(webView(login.get())).getGoBackInvocations());
        shadowOf(webView(login.get())).setCanGoBack(false);
        // With no history, the login page stays open. It closes only once enable_back_h5_login is
        // "1" in ModelStateStore.
        login.get().onBackPressed();
        assertFalse(login.get().isFinishing());
        ModelStateStore.getInstance(app).putString("enable_back_h5_login", "1");
        login.get().onBackPressed();
        assertTrue(login.get().isFinishing());
        // Destroying the closed login page reports cancel.
        login.destroy();
        settle();
        assertEquals(List.of("cancel"), got);

        VivoPayInfo info = new VivoPayInfo.Builder().setCpOrderNo("cp-page-2").build();
        PayManager.getInstance().startPay(login.get(), info);
        UnionManager.getInstance().pendingPayCallbacks.put(info.getCallbackKey(), (code, r) -> got.add("pay " + code));
        // A pay page opened with forceKillGame "true" kills the process on back. Destroying it
        // answers the waiting pay with -1.
        ActivityController<UnionActivity> pay = open(PAGE, "1", "true");
        pay.get().onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        pay.get().finish();
        pay.destroy();
        assertEquals(List.of("cancel", "pay -1"), got);
    }
}
