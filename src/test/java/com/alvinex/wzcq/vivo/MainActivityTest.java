/*
 * Drives MainActivity through the calls the engine makes. The tests check what reaches the engine,
 * the service app's recorded commands (printed as "code {params}"), the performance service and
 * the toasts. Each test starts from HostedTest's fresh hosts, and tapService must run before
 * startGame so the SDK binds to the tap.
 */
package com.alvinex.wzcq.vivo;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.manager.UnionManager;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's calls, through MainActivity as the engine makes them. */
public class MainActivityTest extends HostedTest {

    @Test
    public void startConnectsAndForwardsPerformanceMessages() {
        startGame();
        perf.send("fps 60");
        // The text arrives from another thread behind the GetVivoPrefSDKMessages name, hence await
        // rather than settle.
        await(() -> engineGot("GetVivoPrefSDKMessages fps 60"));
    }

    @Test
    public void loginSendsOpenIdAndToken() {
        MainActivity game = startGame();
        game.login();
        await(() -> engineGot("OnTanWanLoginSuc"));
        // The login message carries the service's account as JSON with userid and Token fields.
        assertTrue(engineGot("OnTanWanLoginSuc {\"userid\":\"standin-open-0001\",\"Token\":\"standin-token-0001\"}"));
    }

    @Test
    public void loginSetsTheRealNameTypeAndChecksMissedOrders() throws Exception {
        MainActivity game = startGame();
        // Each row is {isRealName, age, expected accountType}. A real name at age 25 gives "1", no
        // real name gives "2", and age -1 gives "2" even with a real name. Repeating the first row
        // after the second shows the type switches back.
        Object[][] cases = {{true, 25, "1"}, {false, 25, "2"}, {true, 25, "1"}, {true, -1, "2"}};
        for (Object[] c : cases) {
            service.data.put("realName", new JSONObject().put("isRealName", c[0]).put("age", c[1]));
            game.login();
            await(() -> c[2].equals(game.accountType));
        }
        // the game's own handler reports the missed order that the query (10011) found
        await(() -> service.recorded().contains("10009 {autoQuery=false, orderIds=standin-missed-0001}"));
    }

    @Test
    public void payConvertsTheAmountMapsItsFieldsAndToastsTheResult() throws Exception {
        // Tapped before startGame so the SDK binds to the recording binder.
        List<Map<String, String>> got = tapService();
        MainActivity game = startGame();
        game.login();
        await(() -> engineGot("OnTanWanLoginSuc"));
        String order = "{\"amount\":\"6\",\"app_order_Id\":\"cp-1\",\"product_name\":\"gems\",\"product_desc\":\"60 gems\",\"notify_Uri\":\"http://n\","
                + "\"game_Role_Id\":\"r1\",\"app_user_Name\":\"hero\",\"serverName\":\"S1\",\"sign\":\"sig\",\"gangName\":\"g\"}";
        game.pay(order);
        // The service's first pay comes back unpaid, and that shows as the 支付失败 toast.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // jumpType "3" marks the pay command among the recorded parameter maps.
        Map<String, String> pay = got.stream().filter(m -> "3".equals(m.get("jumpType"))).findFirst().get();
        // The order's amount "6" arrives as "600", a factor of 100; gangName becomes party and
        // extuid is the logged-in openId.
        assertEquals("600 cp-1 gems 60 gems http://n r1 hero S1 sig g standin-open-0001",
                String.join(" ", pay.get("orderAmount"), pay.get("cpOrderNumber"), pay.get("productName"),
                        pay.get("productDesc"), pay.get("notifyUrl"), pay.get("roleId"), pay.get("roleName"),
                        pay.get("serverName"), pay.get("vivoSignature"), pay.get("party"), pay.get("extuid")));
        // Each row maps the unpaid code the service answers with to the toast the SDK shows for
        // it.
        for (String[] c : new String[][] {{"-1", "取消支付"}, {"-100", "未知状态，请查询订单"}}) {
            service.data.put("unpaidCode", c[0]);
            game.pay(order);
            await(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        service.setPaid(true);
        game.pay(order);
        await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // settle lets the report that follows the success toast reach the service.
        settle();
        // The paid order is reported with autoQuery=false under an id the service issues, so only
        // its shape is matched.
        assertTrue(service.recorded().stream().anyMatch(r -> r.matches("10009 \\{autoQuery=false, orderIds=standin-trans-\\d+}")));
    }

    @Test
    public void roleReportSendsTheRoleAndAWrongTypeKeepsItsDefault() {
        MainActivity game = startGame();
        // roleLevel is a JSON number and serverID non-numeric text; the level arrives as 12, while
        // serviceAreaId stays at 0.
        game.submitExtendData("{\"roleID\":\"r1\",\"roleLevel\":12,\"roleName\":\"hero\",\"serverID\":\"s-7\",\"serverName\":\"S1\"}");
        settle();
        assertTrue(service.recorded().contains(
                "10008 {roleId=r1, roleLevel=12, roleName=hero, serviceAreaId=0, serviceAreaName=S1}"));
    }

    @Test
    public void exitConfirmFinishesTheGameAndADismissKeepsIt() {
        MainActivity game = startGame();
        game.logout();
        CommandClient.getInstance().onReceive(50108, new Bundle()); // dismissed before the confirm comes
        settle();
        // The dismissal cancels that exit, so the game keeps running.
        assertFalse(game.isFinishing());
        game.logout();
        settle();
        // The second logout gets no dismissal, so its confirm finishes the activity.
        assertTrue(game.isFinishing());
        assertFalse(engineGot("OnLogout")); // the exit's logout request (20000) is no account logout
    }

    @Test
    public void accountLogoutPushedByTheServiceReachesTheGameAndTheNextStartRestoresNobody() {
        MainActivity game = startGame();
        game.login();
        await(() -> engineGot("OnTanWanLoginSuc"));
        // An account logout pushed by the service, unlike the exit above, does reach the engine.
        service.pushLogout(0);
        settle();
        assertTrue(engineGot("OnLogout"));
        UnionManager.instance = null; // the game starts again
        startGame();
        // Both starts send 10003, but no 10004 follows the restart, so the logged-out account is
        // not brought back.
        assertEquals(2, service.recorded().stream().filter(r -> r.startsWith("10003 ")).count());
        assertFalse(service.recorded().stream().anyMatch(r -> r.startsWith("10004 ")));
    }

    @Test
    public void clientSendReachesThePerformanceServiceUntilDestroyClosesIt() throws Exception {
        MainActivity game = startGame();
        game.clientSend("hello");
        // An empty message is not sent, so only two messages are expected.
        game.clientSend("");
        game.clientSend("after");
        await(() -> perf.received().size() >= 2);
        // Destroying the activity closes the connection, so the later send must not arrive.
        controller.pause().stop().destroy();
        game.clientSend("late");
        // Gives the late message time to arrive if it were sent, so the final list check means
        // something.
        Thread.sleep(300);
        assertEquals(List.of("hello", "after"), perf.received());
    }

    @Test
    public void loginAndPayResultsReachTheService() {
        MainActivity game = startGame();
        // Results the game reports become 10007 with the login's fields and 10009 with
        // autoQuery=true.
        game.reportLoginResult("open-9", "token-9");
        game.reportPayResult("order-9");
        settle();
        assertTrue(service.recorded().contains("10009 {autoQuery=true, orderIds=order-9}"));
        assertTrue(service.recorded().stream().anyMatch(r -> r.startsWith("10007 ")
                && r.contains("authToken=token-9") && r.contains("openId=open-9")));
    }

    /** Puts a tap before the service app: each command's params as the service gets them. */
    private List<Map<String, String>> tapService() {
        // Copy-on-write because binder calls add entries from other threads while the test reads
        // the list.
        List<Map<String, String>> got = new CopyOnWriteArrayList<>();
        ServiceApp real = service;
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(ServiceApp.PKG, ServiceApp.PKG + ".GameService"),
                new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel in, Parcel reply, int flags) throws RemoteException {
                        // Reads past the string the client writes ahead of the bundle; the bundle
                        // holds the command's params.
                        in.readString();
                        Bundle bundle = in.readBundle(getClass().getClassLoader());
                        // A TreeMap keeps the keys in sorted order.
                        Map<String, String> params = new TreeMap<>();
                        bundle.keySet().forEach(k -> params.put(k, bundle.getString(k)));
                        got.add(params);
                        // The call is then passed on, so the real service still answers.
                        return real.transact(code, in, reply, flags);
                    }
                });
        return got;
    }
}
