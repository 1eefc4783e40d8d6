/*
 * Runs UnionManager against the service app to check init and connection, the replay of calls made
 * before the connection, and how login results reach the game's account callback. fresh clears
 * CommandClient's invoker, then takes the manager and a new activity; init calls initSdk and
 * registers a callback that writes each result into got. The service connects only when the main
 * looper next runs, so calls made right after init wait in pendingAction and are replayed on
 * connect. Commands the service recorded are counted by their code prefix.
 */
package com.vivo.unionsdk.manager;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.alvinex.wzcq.vivo.HostedTest;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.invoker.InvokerHolder;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** Init, connection and replay, and login results: UnionManager with the service app stand-in. */
public class UnionManagerLoginTest extends HostedTest {
    /**
     * The line the service app's fixed account produces in got after a login.
     */
    private static final String LOGIN = "login standin-open-0001 standin-token-0001";
    /**
     * Copy-on-write, so await can read it while callbacks add to it.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    private UnionManager um;
    private Activity act;

    @Before
    public void fresh() {
        // Clearing the invoker keeps a connection from an earlier test from answering this one.
        CommandClient.getInstance().onInvokerChanged(null); // none left from an earlier test
        um = UnionManager.getInstance();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** initSdk as a game calls it; the service connects when the main looper next runs. */
    private void init() {
        um.initSdk(act, "appid-1", false, new VivoConfigInfo());
        um.registerAccountCallback(act, new VivoAccountCallback() {
            public void onVivoAccountLogin(String name, String openId, String token) {
                got.add("login " + openId + " " + token);
            }

            public void onVivoAccountLogout(int code) {
                got.add("logout " + code);
            }

            public void onVivoAccountLoginCancel() {
                got.add("cancel");
            }
        });
    }

    private long recorded(String code) {
        // Matches the code followed by a space, so a longer code with the same start is not
        // counted.
        return service.recorded().stream().filter(r -> r.startsWith(code + " ")).count();
    }

    @Test
    public void loginBeforeInitFinishesIsReplayedOnConnect() {
        init();
        um.login(act);
        um.login(act); // a second tap while the first waits: one waiting dialog, closed on connect
        await(() -> got.contains(LOGIN));
        // -1 means nothing is left pending after the replay.
        assertEquals(-1, um.pendingAction);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void missOrderHandlerBeforeInitFinishesIsRegisteredOnConnect() {
        init();
        List<String> orders = new CopyOnWriteArrayList<>();
        um.registerMissOrderEventHandler(act, list -> list.forEach(o -> orders.add(o.getTransNo())));
        // 6 is the miss-order registration waiting for the connection.
        assertEquals(6, um.pendingAction);
        await(() -> um.missOrderAccessible);
        // After the connection, the query delivers the missed order to the handler.
        um.queryOrderResult("standin-open-0001");
        await(() -> orders.contains("standin-missed-0001"));
    }

    @Test
    public void callsBeforeInitSdkDropOrThrowAndASecondInitIsIgnored() {
        // Before initSdk, login, role info and login info are dropped, reaching neither the
        // service nor the callback, while registering a secretary handler throws.
        um.login(act);
        um.reportRoleInfo(new VivoRoleInfo("r", "1", "n", "1", "s"));
        um.registerLoginInfo(act, "o", "t", null, null);
        assertThrows(IllegalArgumentException.class, () -> um.registerSecretaryHandler(act, new SecretaryHandler() {
            public void onSecretaryEnable(boolean enable, int code) {
            }

            public void onMessageCountChanged(int count) {
            }
        }));
        init();
        InvokerHolder first = um.invoker;
        // A second initSdk with another app id keeps the first invoker and its app id.
        um.initSdk(Robolectric.buildActivity(Activity.class).setup().get(), "appid-2", false, new VivoConfigInfo());
        assertSame(first, um.invoker);
        assertEquals("appid-1", um.invoker.apiKey);
        settle();
        assertEquals(0, um.invoker.getState());
        // Neither 10007 nor 10008 was recorded, so the dropped calls were not replayed.
        assertEquals(0, recorded("10007") + recorded("10008"));
        assertTrue(got.isEmpty());
    }

    @Test
    public void loginCancelAndOnlyLogoutCodesZeroAndOneReachTheGame() {
        init();
        settle();
        um.login(act);
        await(() -> got.contains(LOGIN));
        // 50102 is given straight to CommandClient and reaches the game as a cancel.
        CommandClient.getInstance().onReceive(50102, new Bundle()); // the user closed the login page
        service.pushLogout(0);
        service.pushLogout(1);
        service.pushLogout(2);
        // Only logout codes 0 and 1 reach the callback; code 2 does not.
        settle();
        assertEquals(List.of(LOGIN, "cancel", "logout 0", "logout 1"), got);
    }

    @Test
    public void storedLoginIsRestoredAtTheNextInit() {
        init();
        um.login(act);
        await(() -> got.contains(LOGIN));
        // No 10004 on the first start.
        assertEquals(0, recorded("10004"));
        UnionManager.instance = null; // the game starts again
        um = UnionManager.getInstance();
        init();
        // The new manager's init sends the stored open id and token as 10004.
        settle();
        assertTrue(service.recorded().stream().anyMatch(r -> r.startsWith("10004 ")
                && r.contains("openId=standin-open-0001") && r.contains("authToken=standin-token-0001")));
    }
}
