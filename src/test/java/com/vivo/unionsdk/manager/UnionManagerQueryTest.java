/*
 * Checks real name, the service queries, secretary, community, vibration, cool light and free
 * commands through UnionManager. Every callback writes one line into got, so a single list
 * assertion fixes both the answers and their order. Tests first change init, abilities or
 * manufacturer, then compare the error codes each call answers with.
 */
package com.vivo.unionsdk.manager;

import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.template.SdkCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Real name, queries, secretary, community, vibration and light, and
 * free commands through UnionManager, then the error codes each answers with.
 */
public class UnionManagerQueryTest extends UnionManagerTestBase {
    private final List<String> got = new ArrayList<>();
    /**
     * Copying into a TreeMap sorts the keys, so the printed text does not depend on the answer
     * map's own iteration order.
     */
    private final SdkCallback result = map -> got.add(new TreeMap<>(map).toString());
    private final SecretaryHandler secretary = new SecretaryHandler() {
        @Override
        public void onSecretaryEnable(boolean enable, int code) {
            got.add("secretary " + enable + " " + code);
        }

        @Override
        public void onMessageCountChanged(int count) {
            got.add("unread " + count);
        }
    };

    /**
     * Asks face, phone, channel and vibrate in that order and settles. The expected lists assume
     * this order of answers.
     */
    private void askAll() {
        manager.queryFaceVerifyResult(app, (code, time) -> got.add("face " + code + " " + time));
        manager.queryPhoneNumResult(app, "tag", result);
        manager.queryMsChannelResult(app, result);
        manager.queryVibrateStatus(status -> got.add("vibrate " + status));
        settle();
    }

    @Test
    public void realNameInfoAndFillResultReachTheirCallbacks() throws Exception {
        start();
        manager.onRealNameInfo(game, realName(got));
        settle();
        // An age of -1 from the service makes the second onRealNameInfo answer failed instead of
        // true 25.
        service.data.getJSONObject("realName").put("age", -1);
        manager.onRealNameInfo(game, realName(got));
        settle();
        // The callback is set again before each answer. Result "true" gives status 1 and "no"
        // gives 2.
        manager.fillRealNameCallback = status -> got.add("filled " + status);
        answer(50110, "result", "true");
        manager.fillRealNameCallback = status -> got.add("filled " + status);
        answer(50110, "result", "no");
        assertEquals(List.of("real name true 25", "real name failed", "filled 1", "filled 2"), got);
    }

    @Test
    public void queriesAnswerFromTheService() {
        start();
        // An empty tag answers errCode 2 with "context is null". Before login, the tagged query
        // answers errCode 5.
        manager.queryPhoneNumResult(app, "", result);
        manager.queryPhoneNumResult(app, "tag", result);
        settle();
        // After login, askAll gets real answers: face 0 with its time, the phone map, the channel
        // map and vibrate 0.
        manager.login(game);
        settle();
        askAll();
        assertEquals(List.of("{errCode=2, errInfo=context is null}", "{errCode=5, errInfo=is not login}",
                "face 0 1700000000000", "{errCode=0, phone_auth=standin-phone-auth, phone_num=138****0001}",
                "{errCode=0, ms_channel=standin-channel}", "vibrate 0"), got);
    }

    @Test
    public void secretaryCommunityAndEffectsReachTheService() {
        start();
        // The count 5 comes before any handler is registered and never shows in got. The handler
        // reports only the later count 3.
        manager.onSecretaryUnreadChanged(5);
        manager.registerSecretaryHandler(app, secretary);
        manager.showSecretary();
        manager.requestCommunityInfo((shown, type, data) -> got.add(shown + " " + type + " " + data));
        manager.gameVibrate(7);
        manager.cancelVibrate();
        manager.showCoolLight(2);
        manager.sendCommand(app, "c-1", "v", (code, res, msg) -> got.add(code + " " + res + " " + msg));
        settle();
        assertEquals(List.of("secretary true 0", "unread 3", "true forum standin-forum", "c-1 0 ok"), got);
        // showSecretary, gameVibrate, cancelVibrate and showCoolLight reach the service as 10021,
        // 10017 with effectId, 10018, and 10019 with level.
        assertTrue(recorded("10021") && recorded("10017 {effectId=7}") && recorded("10018")
                && recorded("10019 {level=2}"));
    }

    @Test
    public void beforeInitEachQueryAnswersNotInit() {
        // Privacy is left unpassed, so the SDK is never initialised. Each call answers not-init:
        // secretary false 1, face 2, errCode 3 and vibrate 1.
        PrivacyManager.getInstance().passed = false;
        game = startGame();
        manager = UnionManager.getInstance();
        manager.registerSecretaryHandler(app, secretary);
        askAll();
        assertEquals(List.of("secretary false 1", "face 2 0", "{errCode=3, errInfo=not init}",
                "{errCode=3, errInfo=not init}", "vibrate 1"), got);
    }

    @Test
    public void aServiceWithoutTheAbilitiesRefusesTheirCalls() {
        // Abilities are cleared before start(), so the invoker's hasAbility is false for all of
        // them. Each gated call answers its refusal and none of their commands is sent.
        service.abilities.clear();
        start();
        manager.registerSecretaryHandler(app, secretary);
        manager.paySign(game, new SignPayInfo("appid", "agr-1", "sig"), (code, no) -> got.add("sign " + code));
        manager.gameVibrate(7);
        manager.showCoolLight(2);
        manager.showSecretary();
        askAll();
        assertEquals(List.of("secretary false 2", "sign -1", "face 2 0",
                "{errCode=4, errInfo=current union apk not support}",
                "{errCode=4, errInfo=current union apk not support}", "vibrate 2"), got);
        assertFalse(sent("10017") || sent("10019") || sent("10021") || sent("jumpType=49"));
    }

    @Test
    public void anotherMakersPhoneIsRefused() {
        start();
        // The manufacturer is set after start(), so only the later queries see it. Face answers 2
        // and both map queries answer errCode 1.
        ShadowBuild.setManufacturer("other");
        manager.queryFaceVerifyResult(app, (code, time) -> got.add("face " + code));
        manager.queryPhoneNumResult(app, "tag", result);
        manager.queryMsChannelResult(app, result);
        settle();
        assertEquals(List.of("face 2", "{errCode=1, errInfo=not vivo phone}",
                "{errCode=1, errInfo=not vivo phone}"), got);
    }
}
