/*
 * Checks the exit dialog, login registration, role report and missed-order queries through
 * UnionManager. Callback lines are collected in got, and the commands the service recorded are
 * matched by text. Recorded params print as sorted maps, which fixes the key order in the expected
 * strings.
 */
package com.vivo.unionsdk.manager;

import android.app.Activity;

import com.vivo.sdkplugin.user.UserInfoStore;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Exit dialog, login registration, role report and missed orders through UnionManager. */
public class UnionManagerSessionTest extends UnionManagerTestBase {
    private final List<String> got = new ArrayList<>();

    @Test
    public void exitDialogConfirmLogsOutWith20000AndDismissCancels() {
        start();
        VivoExitCallback exit = new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                got.add("cancel");
            }

            @Override
            public void onExitConfirm() {
                got.add("confirm");
            }
        };
        // With deliver off, the first exit dialog gets no service answer. The test answers 50108
        // by hand, which reports cancel. The second dialog is delivered and confirms.
        deliver = false;
        manager.exit(game, exit);
        settle();
        answer(50108);
        deliver = true;
        manager.exit(game, exit);
        settle();
        assertEquals(List.of("cancel", "confirm"), got);
        assertEquals(2, sent.stream().filter(s -> s.contains("jumpType=31")).count());
        // Confirming also sends 10006 with pushCode 20000.
        assertTrue(sent("10006 {pushCode=20000}"));
    }

    @Test
    public void registerLoginInfoStoresTheUserAndSendsIt() {
        start();
        // The user is stored under the app's package name and sent as 10007 with all four fields.
        manager.registerLoginInfo(game, "oid-1", "tok-1", "name-1", "sk-1");
        settle();
        assertEquals("oid-1", UserInfoStore.getInstance().getUserInfo(app.getPackageName()).getOpenId());
        assertTrue(recorded("10007 {authToken=tok-1, openId=oid-1, sk=sk-1, userName=name-1}"));
    }

    @Test
    public void registerLoginInfoBeforeInitIsSentOnceConnectedInItsFieldOrder() {
        PrivacyManager.getInstance().passed = false;
        game = startGame();
        // This runs before privacy passes, so nothing reaches the service. After pass() the held
        // info goes out, and await polls until it is recorded.
        UnionManager.getInstance().registerLoginInfo(game, "oid-2", "tok-2", "name-2", "sk-2");
        settle();
        assertTrue(service.recorded().isEmpty());
        PrivacyManager.getInstance().pass(game);
        await(() -> recorded("10007 {authToken=tok-2, openId=oid-2, sk=sk-2, userName=name-2}"));
    }

    @Test
    public void reportRoleInfoSendsTheRole() {
        start();
        manager.reportRoleInfo(new VivoRoleInfo("r-1", "12", "hero", "s-1", "zone one"));
        settle();
        assertTrue(recorded("10008 {roleId=r-1, roleLevel=12, roleName=hero, serviceAreaId=s-1, "
                + "serviceAreaName=zone one}"));
    }

    @Test
    public void missedOrdersReachTheRegisteredHandler() {
        Activity bare = Robolectric.buildActivity(Activity.class).setup().get(); // a game with no handler of its own
        // initSdk runs on this activity before start(bare), so the manager that gets recorded is
        // the one this game set up.
        UnionManager.getInstance().initSdk(bare, "appid-1", false, new VivoConfigInfo());
        settle();
        start(bare);
        // With no handler registered, the query sends neither 10010 nor 10011.
        manager.queryOrderResult("standin-open-0001");
        settle();
        assertFalse(recorded("10010") || sent("10011"));
        manager.registerMissOrderEventHandler(app, orders -> {
            for (OrderResultInfo order : orders) {
                got.add(order.getTransNo() + " " + order.getCpOrderNumber());
            }
            got.add("end");
        });
        manager.queryOrderResult("standin-open-0001");
        // The open-id query and the cp-missed list each deliver one order and then "end". cp-other
        // delivers only "end".
        manager.queryOrderResultList(List.of("cp-missed-0001"));
        manager.queryOrderResultList(List.of("cp-other"));
        settle();
        assertTrue(recorded("10010"));
        assertEquals(List.of("standin-missed-0001 cp-missed-0001", "end",
                "standin-missed-0001 cp-missed-0001", "end", "end"), got);
    }
}
