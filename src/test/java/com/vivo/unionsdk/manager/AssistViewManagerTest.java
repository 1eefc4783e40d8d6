/*
 * Drives the game activity and the account through the service app, then reads the commands it
 * recorded to check when the assist view is shown and hidden and from which source. during returns
 * only the commands recorded while its action ran, after settle lets queued work finish; idle
 * advances the main looper clock so pause delays can run out. The pause timing checks place the
 * logout delay between 1100 and 1300 ms: a shorter pause brings no release, a longer one a logout
 * request whose answer releases the view.
 */
package com.vivo.unionsdk.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvinex.wzcq.vivo.HostedTest;
import com.alvinex.wzcq.vivo.MainActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

import standin.ServiceApp;

/**
 * The assist view shown (10025) and hidden (10026) as the activity and the account change,
 * and the logout request (10006, answered with a logout that releases the view).
 */
public class AssistViewManagerTest extends HostedTest {

    /** The commands the service app recorded while the action ran. */
    private String during(Runnable action) {
        // Counted before the action so commands from startGame and earlier steps stay out of the
        // result.
        int before = service.recorded().size();
        action.run();
        settle();
        List<String> all = service.recorded();
        // Returned as the list's text so a check can look for a command and its extras as one
        // substring.
        return all.subList(before, all.size()).toString();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void followsTheActivityAndTheAccount() {
        MainActivity game = startGame();
        assertTrue(service.recorded().toString().contains("10025 {from=[Show Default]"));
        // Pausing hides the view after a 200 ms delay and resuming shows it again; login shows it
        // and a pushed logout hides it at once.
        assertTrue(during(controller::pause).contains("10026 {delay=200, from=[Activity Pause]}"));
        assertTrue(during(controller::resume).contains("10025 {from=[Activity Resume]"));
        assertTrue(during(() -> {
            game.login();
            await(() -> engineGot("OnTanWanLoginSuc"));
        }).contains("10025 {from=[Account Login]"));
        assertTrue(during(() -> service.pushLogout(0)).contains("10026 {delay=0, from=[Account Logout]}"));

        // back within the delay: no logout request
        assertFalse(during(() -> {
            // 1100 ms of pause followed by a resume stays under the delay, so no release follows.
            controller.pause();
            idle(1100);
            controller.resume();
            idle(500);
        }).contains("[Assist Release]"));
        // a long pause asks the service to log out; its answer releases the view
        assertTrue(during(() -> {
            // 1300 ms passes the delay; the service answers the logout request, and that answer
            // hides the view with Assist Release.
            controller.pause();
            idle(1300);
        }).contains("10026 {delay=0, from=[Assist Release]}"));
        assertTrue(during(controller::stop).contains("10026 {delay=0, from=[Activity Stop]}"));
    }

    @Test
    public void sizeSwitchStateAndRequests() {
        startGame();
        UnionManager manager = UnionManager.getInstance();
        // The size set here appears as the x and y extras of the next show.
        manager.setAssistViewSize(320, 180);
        String settings = during(manager::openSettings);
        assertTrue(settings, settings.contains("10025 {from=[Settings Request]") && settings.contains("x=320, y=180}"));
        // onAssistSwitch here releases the view; in onAssistState the second boolean decides,
        // false releasing it and true showing it again as a settings request.
        assertTrue(during(() -> manager.onAssistSwitch(1, false)).contains("[Assist Release]"));
        assertTrue(during(() -> manager.onAssistState(true, false, 1)).contains("[Assist Release]"));
        assertTrue(during(() -> manager.onAssistState(true, true, 1)).contains("[Settings Request]"));
        // At this point showAssistView reports its source as Account Logout.
        assertTrue(during(manager::showAssistView).contains("from=[Account Logout]"));
        assertTrue(during(manager::releaseAssistView).contains("10026 {delay=0, from=[Assist Release]"));
        // the size is kept for a later manager
        UnionManager.instance = null;
        assertTrue(during(() -> startGame()).contains("x=320, y=180}"));
    }

    @Test
    public void oldPluginShowsOnlyForALoggedInUserAndOnlyWhenResumed() {
        // Plugin version 1499: no view at start or on settings until the user logs in, and none on
        // settings while paused.
        service = ServiceApp.install(app, 1499);
        MainActivity game = startGame();
        UnionManager manager = UnionManager.getInstance();
        assertFalse(service.recorded().toString().contains("10025"));
        assertFalse(during(manager::openSettings).contains("10025"));
        game.login();
        await(() -> engineGot("OnTanWanLoginSuc"));
        assertTrue(during(manager::openSettings).contains("10025 {from=[Settings Request]"));
        controller.pause();
        assertFalse(during(manager::openSettings).contains("10025"));
    }
}
