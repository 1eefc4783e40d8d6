/*
 * Registers a GameTaskCallback and sends task notifications through UnionManager; the service app
 * answers each with the type and code held in its gameTask data, and the callback writes each
 * answer into results as text. Notifications pass the fast-click guard in UIUtils, so the guard's
 * last click is reset before each test and each notify first moves the main looper clock on a
 * second. The second test collects, in order, the failure code for each missing condition.
 */
package com.vivo.unionsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvinex.wzcq.vivo.HostedTest;
import com.vivo.unionsdk.open.GameTaskCallback;
import com.vivo.unionsdk.open.GameTaskInfo;
import com.vivo.unionsdk.utils.UIUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

/** Game tasks handed to the service and their results, and the failure codes. */
public class GameTaskTest extends HostedTest {
    /**
     * Each entry is start, fail or end with the task id and, for the last two, the code; checks
     * compare the whole list.
     */
    private final List<String> results = new ArrayList<>();
    private final GameTaskCallback callback = new GameTaskCallback() {
        @Override
        public void onGameTaskStart(String taskId) {
            results.add("start " + taskId);
        }

        @Override
        public void onGameTaskFail(String taskId, int errorCode) {
            results.add("fail " + taskId + " " + errorCode);
        }

        @Override
        public void onGameTaskEnd(String taskId, int errorCode) {
            results.add("end " + taskId + " " + errorCode);
        }
    };

    /** The fast-click window is process-wide, and the clock starts again in each test. */
    @Before
    public void forgetLastClick() throws Exception {
        Field last = UIUtils.class.getDeclaredField("sLastClick");
        last.setAccessible(true);
        // -1000 puts the last click a second before the clock's start, so the first notify is not
        // taken as a fast click.
        last.setLong(null, -1000L);
    }

    private void notifyTask(String id) {
        // One second on the clock takes the next notify out of the fast-click window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        UnionManager.getInstance().onGameTaskNotify(app, new GameTaskInfo(id, "data"));
        settle();
    }

    @Test
    public void notifiedTaskAnswersStartFailAndEnd() throws Exception {
        startGame();
        UnionManager.getInstance().registerGameTaskCallback(app, callback);
        notifyTask("t1");
        // The service's answer is changed in place: t2 gets the fail type with code 7, and t3 gets
        // the end type, which keeps that code 7.
        JSONObject answer = service.data.getJSONObject("gameTask");
        answer.put("type", "onGameTaskFail").put("errorCode", 7);
        notifyTask("t2");
        answer.put("type", "onGameTaskEnd");
        notifyTask("t3");
        // a second notify inside the fast-click window is dropped
        UnionManager.getInstance().onGameTaskNotify(app, new GameTaskInfo("t4", null));
        settle();
        assertEquals(List.of("start t1", "fail t2 7", "end t3 7"), results);
    }

    @Test
    public void registrationAndNotifyFailWithTheirCode() {
        // The first four codes carry an empty task id: a null context gives -1, another maker -3,
        // a missing plugin -4, and registration after startGame here -2.
        new UnionManager().registerGameTaskCallback(null, callback);
        ShadowBuild.setManufacturer("other");
        new UnionManager().registerGameTaskCallback(app, callback);
        settle();
        ShadowBuild.setManufacturer("vivo");
        shadowOf(app.getPackageManager()).deletePackage("com.vivo.sdkplugin");
        new UnionManager().registerGameTaskCallback(app, callback);
        settle();

        service = standin.ServiceApp.install(app, 1600);
        // The service lacks the gameTask ability and privacy is not yet passed; a notify before
        // the pass gives -6, one after the pass and invokerInit gives -5.
        service.abilities.remove("gameTask");
        PrivacyManager.getInstance().passed = false;
        startGame();
        UnionManager manager = UnionManager.getInstance();
        manager.registerGameTaskCallback(app, callback);
        settle();
        notifyTask("t1");
        PrivacyManager.getInstance().passed = true;
        manager.invokerInit();
        settle();
        notifyTask("t2");
        assertEquals(List.of("fail  -1", "fail  -3", "fail  -4", "fail  -2", "fail t1 -6", "fail t2 -5"), results);
    }
}
