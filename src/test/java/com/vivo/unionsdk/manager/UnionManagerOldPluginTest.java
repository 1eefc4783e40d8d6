/*
 * Runs UnionManager against a service app that reports plugin version 621 and checks which path
 * each call takes for it. Both pay calls still go out as jumpType=27. Recharge, real name and the
 * free command answer failure and send none of jumpType=13, 10012 or 10023.
 */
package com.vivo.unionsdk.manager;

import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A service app older than 622 (below 640 and 1500 too): the paths each call takes for it. */
public class UnionManagerOldPluginTest extends UnionManagerTestBase {
    /**
     * Every call in this class sees 621 as the service app's version, in place of the base's
     * value.
     */
    @Override
    protected int pluginVersion() {
        return 621;
    }

    @Test
    public void anOlderPluginTakesItsOwnPaths() {
        start();
        List<String> got = new ArrayList<>();
        VivoPayCallback paid = (code, r) -> got.add("pay " + code + " " + r.getTransNo());
        manager.payV2(game, order("cp-1", null), paid);
        manager.payNowV2(game, order("cp-2", null), paid, 1);
        settle();
        // order() always sets the amount "600", which must appear as orderAmount=6.00. A count of
        // exactly 2 means neither pay call took another command.
        assertEquals(2, sent.stream().filter(s -> s.contains("jumpType=27") && s.contains("orderAmount=6.00")).count());
        got.clear();
        VivoRechargeInfo recharge = new VivoRechargeInfo();
        manager.recharge(game, recharge, paid);
        manager.onRealNameInfo(game, realName(got));
        manager.sendCommand(game, "c-1", "v", (code, result, msg) -> got.add(code + " " + result));
        settle();
        // The list follows call order: recharge answers -1 with the recharge's own transNo, real
        // name takes its failed callback, and the command answers -1.
        assertEquals(List.of("pay -1 " + recharge.getTransNo(), "real name failed", "c-1 -1"), got);
        assertFalse(sent("jumpType=13") || sent("10012") || sent("10023"));
        // Neither the answered pays nor the refused recharge leaves a callback waiting.
        assertTrue(manager.pendingPayCallbacks.isEmpty());
    }
}
