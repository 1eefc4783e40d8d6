/*
 * Base class for the Robolectric tests. installHosts runs before each test: it resets the SDK's
 * process-wide singletons, starts the game server, the performance service and the service app,
 * and sets the maker. Subclasses call startGame, then move time forward with settle for
 * main-looper work that is already due, or with await for conditions that need delayed work or
 * worker threads.
 */
package com.alvinex.wzcq.vivo;

import android.app.Application;
import android.os.Looper;

import com.vivo.sdkplugin.monitor.AccountStateManager;
import com.vivo.sdkplugin.monitor.MonitorScheduler;
import com.vivo.unionsdk.FreezePageManager;
import com.vivo.unionsdk.manager.PrivacyManager;
import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.manager.lifecycle.ActivityMonitor;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import standin.GameEngine;
import standin.GameServer;
import standin.PerfService;
import standin.ServiceApp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs the hosts as the start does (game server, performance service, service app, a phone
 * from the maker) and clears the process-wide state a previous test left in this sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedTest {
    protected Application app;
    protected GameServer server;
    protected PerfService perf;
    protected ServiceApp service;
    protected ActivityController<MainActivity> controller;

    /** The service app's version; a test overrides it to take an older plugin's path. */
    protected int pluginVersion() {
        // Passed to ServiceApp.install, so overriding it changes the version the service app is
        // installed with.
        return 1600;
    }

    @Before
    public void installHosts() throws Exception {
        // These singletons outlive a test in this sandbox, so each is reset before the new hosts
        // start; otherwise a stale manager or listener would act during the new test.
        UnionManager.instance = null;
        ActivityMonitor.getInstance().listeners.clear();
        ActivityMonitor.getInstance().state = 0;
        FreezePageManager.getInstance().pages.clear();
        PrivacyManager.getInstance().passed = true;
        AccountStateManager.getInstance().reset();
        // Stopped here so a monitor thread left by an earlier test cannot tick into this one.
        MonitorScheduler.getInstance().stopMonitor("MONITOR_ACCOUNT");
        GameEngine.messages().clear();
        app = RuntimeEnvironment.getApplication();
        server = GameServer.start();
        perf = PerfService.start();
        ClientConnect.VivoConnect = new ClientConnect(); // after the new port, or it may join the old one
        service = ServiceApp.install(app, pluginVersion());
        // Set before any test starts the game, so the SDK's manufacturer check reads it.
        ShadowBuild.setManufacturer("vivo");
    }

    /** Android creates the game's activity; the SDK connects to the service app. */
    protected MainActivity startGame() {
        // setup drives create, start, postCreate, resume and visible in one call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller.get();
    }

    /** Runs the main looper's due work. */
    protected static void settle() {
        // idle runs only tasks that are already due, not delayed ones; await covers those.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, past delayed work too, until the condition holds (worker threads answer meanwhile). */
    protected static void await(BooleanSupplier condition) {
        // Wall-clock deadline of 5 s. Each round advances looper time by 50 ms, so delayed posts
        // eventually fire, and sleeps 20 ms of real time so worker threads can answer.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more, so a timeout fails with this message instead of passing silently.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Whether the game engine received a message that starts with the text. */
    protected static boolean engineGot(String prefix) {
        return GameEngine.messages().stream().anyMatch(m -> m.startsWith(prefix));
    }
}
