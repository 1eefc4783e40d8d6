/*
 * Drives UnionManager's pay calls and sign pay through the base's recording invoker, then checks
 * both the commands sent and the code each callback gets. Results land in one map keyed per order,
 * so each assertion reads one order's final code. Between calls the tests change service state
 * (setPaid, data, deliver), and settle() runs before any result is read.
 */
package com.vivo.unionsdk.manager;

import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRechargeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The pay family and sign pay through UnionManager, the binder and the service app. */
public class UnionManagerPayTest extends UnionManagerTestBase {
    /** Each result by the order's CP number (recharge: transNo). */
    private final Map<String, Integer> results = new HashMap<>();
    /**
     * Recharge orders carry no CP number, so they are keyed by transNo. A later answer for the
     * same key overwrites the earlier code.
     */
    private final VivoPayCallback callback = (code, r) ->
            results.put(r.getCpOrderNumber() != null ? r.getCpOrderNumber() : r.getTransNo(), code);

    @Test
    public void payV2AnswersEachOrderWithTheServiceResult() {
        start();
        manager.payV2(game, order("cp-1", null), callback);
        settle();
        // cp-1 went out before the service counted as paid and got -2. cp-2 went out after and got
        // 0.
        service.setPaid(true);
        manager.payV2(game, order("cp-2", null), callback);
        settle();
        // A payV2 with no extUid sends jumpType=39.
        assertTrue(sent("jumpType=39"));
        assertEquals(-2, (int) results.get("cp-1"));
        assertEquals(0, (int) results.get("cp-2"));
        // Every answered order's callback has been taken out of pendingPayCallbacks.
        assertTrue(manager.pendingPayCallbacks.isEmpty());
    }

    @Test
    public void commandFollowsIdentityAndKindOfPay() {
        start();
        manager.payV2(game, order("cp-3", "ext-1"), callback);
        settle();
        // With an extUid, payV2 sends jumpType=3. The trailing comma stops a match on jumpType=39
        // or 30-something, because params print as a sorted map with ", " between entries.
        assertTrue(sent("cpInputExtOpenid=ext-1", "jumpType=3,"));
        // A hold pay carries cpAgreementNo in its ext params. The hold pay below has none and is
        // refused.
        VivoPayInfo hold = new VivoPayInfo.Builder().setCpOrderNo("cp-45").setExtUid("ext-1")
                .appendExtParams("cpAgreementNo", "agr-1").build();
        manager.payWithHold(game, hold, callback);
        settle();
        assertTrue(sent("cpOrderNumber=cp-45", "jumpType=45", "withHoldPay=true"));
        manager.payInActivity(game, order("cp-push", null), callback);
        manager.payNowV2(game, order("cp-now", null), callback, 2);
        manager.payNowV2(game, order("cp-40", "ext-1"), callback, 2);
        manager.recharge(game, new VivoRechargeInfo(), callback);
        settle();
        assertTrue(sent("cpOrderNumber=cp-push", "jumpType=39", "pushBySdk=true"));
        assertTrue(sent("cpOrderNumber=cp-now", "frontPayType=2", "jumpType=39"));
        assertTrue(sent("cpOrderNumber=cp-40", "frontPayType=2", "jumpType=40"));
        assertTrue(sent("isRecharge=true", "jumpType=13"));
        // Counts the commands so far. The two refused calls below must add none, and each answers
        // -1 at once.
        int before = sent.size();
        manager.payWithHold(game, order("cp-no-agreement", null), callback);
        // An empty CP order number is refused, and its -1 is stored under the key "".
        manager.payWithPush(game, new VivoPayInfo.Builder().setCpOrderNo("").build(), callback);
        settle();
        assertEquals(before, sent.size());
        assertEquals(-1, (int) results.get("cp-no-agreement"));
        assertEquals(-1, (int) results.get(""));
    }

    @Test
    public void resultsFindTheirCallbackByKey() throws Exception {
        start();
        VivoRechargeInfo recharge = new VivoRechargeInfo();
        manager.recharge(game, recharge, callback);
        settle();
        // With no paid service, the recharge answered -2 under its own transNo.
        assertEquals(-2, (int) results.get(recharge.getTransNo()));
        // With unpaidCode set to the text "bad", the pay answers -100.
        service.data.put("unpaidCode", "bad");
        manager.payV2(game, order("cp-bad", null), callback);
        settle();
        assertEquals(-100, (int) results.get("cp-bad"));
        // With deliver off the command is held back, so the test answers by hand. After 50106 and
        // then 50104 for cp-cancel, the map holds -1.
        deliver = false;
        manager.payV2(game, order("cp-cancel", null), callback);
        settle();
        answer(50106, "cpOrderNumber", "cp-cancel", "transNo", "t-1");
        answer(50104, "cpOrderNumber", "cp-cancel", "transNo", "t-1");
        assertEquals(-1, (int) results.get("cp-cancel"));
    }

    @Test
    public void disconnectAnswersWaitingPaysWithMinus100AndQueriesWithMinus1() {
        start();
        // With deliver off, neither the pay nor the channel query reaches the service, so both are
        // still waiting when the disconnect comes.
        deliver = false;
        manager.payV2(game, order("cp-held", null), callback);
        manager.queryMsChannelResult(app, map -> results.put("channel", Integer.valueOf(map.get("errCode"))));
        settle();
        // The disconnect answers the held pay with -100 and the channel query with errCode -1, and
        // it empties pendingPayCallbacks.
        manager.onRemoteServiceDisconnect();
        assertEquals(-100, (int) results.get("cp-held"));
        assertEquals(-1, (int) results.get("channel"));
        assertTrue(manager.pendingPayCallbacks.isEmpty());
    }

    @Test
    public void paySignAnswersByAgreementAndRefusesBadInfo() {
        start();
        List<String> signs = new ArrayList<>();
        SignPayResultCallback signed = (code, agreementNo) -> signs.add(code + " " + agreementNo);
        service.setPaid(true);
        // Three sign pays go out: a valid one, null info and an empty signature. The two bad ones
        // answer -3 with a null agreement before the valid one's answer, so they lead the list.
        // Only one jumpType=49 command goes out.
        manager.paySign(game, new SignPayInfo("appid", "agr-1", "sig"), signed);
        manager.paySign(game, null, signed);
        manager.paySign(game, new SignPayInfo("appid", "agr-2", ""), signed);
        settle();
        assertEquals(List.of("-3 null", "-3 null", "0 standin-agreement-1"), signs);
        assertEquals(1, sent.stream().filter(s -> s.contains("jumpType=49")).count());
    }
}
