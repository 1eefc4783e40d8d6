/*
 * With the SDK disabled, UnionManager hands calls to an ISdkClient; a proxy here records each
 * method name, plus the second argument when there are more than two and it is a string.
 * Registrations made before the client is set are passed on at setSdkClient: order handler,
 * account callback, then login info. Later calls go straight to the client, except a withhold pay.
 */
package com.vivo.unionsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alvinex.wzcq.vivo.HostedTest;
import com.alvinex.wzcq.vivo.MainActivity;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.vivo.unionsdk.open.shared.ISdkClient;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** With the SDK disabled, calls and earlier registrations go to the caller's ISdkClient. */
public class SdkClientTest extends HostedTest {

    @Test
    public void disabledSdkHandsCallsAndRegistrationsToTheClient() {
        MainActivity game = startGame();
        UnionManager manager = UnionManager.getInstance();
        manager.registerMissOrderEventHandler(game, orders -> { });
        VivoUnionSDK.reportLoginResult(game, "open-9", "token-9");
        settle();

        List<String> calls = new ArrayList<>();
        ISdkClient client = (ISdkClient) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ISdkClient.class}, (proxy, method, args) -> {
                    // Only calls with more than two arguments get args[1] added, so
                    // registerLoginInfo shows its open id.
                    calls.add(method.getName() + (args.length > 2 && args[1] instanceof String ? " " + args[1] : ""));
                    return null;
                });
        manager.setSdkDisabled(true);
        manager.setSdkClient(client);
        settle();
        assertEquals(List.of("registerOrderResultEventHandler", "registerAccountCallback",
                "registerLoginInfo open-9"), calls);

        calls.clear();
        game.login();
        VivoPayInfo pay = new VivoPayInfo.Builder().setCpOrderNo("cp-1").setExtUid("open-9").build();
        manager.payV2(game, pay, null);
        pay.setWithHoldPay(true);
        manager.payV2(game, pay, null);
        // a withhold pay is not handed on; account callbacks and login info are handed over once
        manager.setSdkClient(client);
        settle();
        // The second set passes on only the order handler; the proxy's login does nothing, so the
        // engine never gets a login result.
        assertEquals(List.of("login", "payV2", "registerOrderResultEventHandler"), calls);
        assertFalse(engineGot("OnTanWanLoginSuc"));
    }
}
