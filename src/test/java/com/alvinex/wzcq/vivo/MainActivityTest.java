package com.alvinex.wzcq.vivo;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** The game's jobs, through MainActivity as the engine calls it. */
public class MainActivityTest extends HostedTest {

    @Test
    public void startConnectsAndForwardsPerformanceMessages() {
        startGame();
        perf.send("fps 60");
        await(() -> engineGot("GetVivoPrefSDKMessages fps 60"));
    }

    @Test
    public void loginSendsOpenIdAndToken() {
        MainActivity game = startGame();
        game.login();
        await(() -> engineGot("OnTanWanLoginSuc"));
        assertTrue(engineGot("OnTanWanLoginSuc {\"userid\":\"standin-open-0001\",\"Token\":\"standin-token-0001\"}"));
    }
}
