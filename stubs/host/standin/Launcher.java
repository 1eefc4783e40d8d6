/*
 * main runs one JUnit test under Robolectric and exits with 1 on failure. Setup order matters: the
 * game server, the perf socket and the service app are started and the manufacturer is set before
 * MainActivity is built, so they all exist when the activity starts. The typed loop ends on quit,
 * at end of input, or once the game is finishing, and the activity is then taken down through its
 * lifecycle.
 */
package standin;

import android.app.Application;

import com.alvinex.wzcq.vivo.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start. Stands in for the phone (Robolectric) and the game engine: does the host's part,
 * builds MainActivity through its lifecycle, then reads typed lines and makes the engine's calls:
 * login, pay JSON, submitExtendData JSON, logout, clientSend TEXT,
 * reportLoginResult OPENID TOKEN, reportPayResult ORDERID, quit, and perf TEXT (its performance
 * stand-in sends that line to the game). After each call it runs the main looper and prints the
 * toasts shown, and a line when the game finishes; GameEngine prints the messages the game sends.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private int toasts;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameServer.start();
        PerfService perf = PerfService.start();
        ServiceApp.install(app, 1600);
        ShadowBuild.setManufacturer("vivo");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity game = controller.get();
        settle();
        BufferedReader typed = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!game.isFinishing() && (line = typed.readLine()) != null && !line.trim().equals("quit")) {
            String[] call = line.trim().split(" ", 2);
            String arg = call.length > 1 ? call[1] : "";
            try {
                switch (call[0]) {
                    case "login": game.login(); break;
                    case "pay": game.pay(arg); break;
                    case "submitExtendData": game.submitExtendData(arg); break;
                    case "logout": game.logout(); break;
                    case "clientSend": game.clientSend(arg); break;
                    case "reportLoginResult":
                        String[] ids = arg.split(" ", 2);
                        game.reportLoginResult(ids[0], ids.length > 1 ? ids[1] : "");
                        break;
                    case "reportPayResult": game.reportPayResult(arg); break;
                    case "perf": perf.send(arg); break;
                    default: System.out.println("unknown call: " + call[0]);
                }
            } catch (RuntimeException e) {
                System.out.println(e);
            }
            settle();
        }
        if (game.isFinishing()) {
            System.out.println("game finished");
        }
        controller.pause().stop().destroy();
        settle();
    }

    /** Idles the main looper a few times, letting worker threads answer, and prints new toasts. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
    }
}
