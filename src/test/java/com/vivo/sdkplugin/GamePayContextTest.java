/*
 * Logs in, then has the service app ask for a pay, and checks the outcome through the game
 * server's reports, the UnionManager listeners and the activities started. loggedIn must come
 * first so the account check has an account to compare against.
 */
package com.vivo.sdkplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.alvinex.wzcq.vivo.HostedTest;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.manager.UnionManager;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** A pay the service app asks for runs GamePayInterceptor's account check in its GamePayContext. */
public class GamePayContextTest extends HostedTest {

    private void loggedIn() {
        startGame().login();
        await(() -> engineGot("OnTanWanLoginSuc"));
    }

    /**
     * Only reports after index since count, and each report is split on '&', so parts must match
     * whole fields: "key=198&value2=x" matches "key=198" but not "key=19".
     */
    private boolean reported(int since, String... parts) {
        List<String> reports = server.reports();
        return reports.subList(since, reports.size()).stream()
                .anyMatch(r -> List.of(r.split("&")).containsAll(List.of(parts)));
    }

    @Test
    public void verifiedAccountPaysTheServiceOrder() {
        loggedIn();
        // Marks the reports already present, so the login's own reports cannot satisfy the checks.
        int since = server.reports().size();
        service.requestPay();
        settle();
        // the order info (50203) reached the PayListener, which started the pay of that order ...
        await(() -> reported(since, "key=198", "value2=cp-service-0001"));
        // ... whose (unpaid) result came back to its callback
        await(() -> reported(since, "key=199", "value1=-2"));
        // The listener is cleared once the pay result has been delivered.
        assertNull(UnionManager.getInstance().payListener);
    }

    @Test
    public void unknownAccountFailsAndMinus500OpensTheClientPage() throws Exception {
        loggedIn();
        UnionManager manager = UnionManager.getInstance();
        JSONObject account = service.data.getJSONObject("account");
        // The service's account no longer matches the logged-in token, so verification fails and
        // no account listener is kept.
        account.put("authToken", "another-token");
        service.requestPay();
        settle();
        assertNull("verifyFailed", manager.accountListener);

        // With the token restored, the check waits on the service's answer and keeps the listener.
        account.put("authToken", "standin-token-0001");
        service.requestPay();
        settle();
        assertNotNull(manager.accountListener);
        shadowOf(app).clearNextStartedActivities();
        Bundle answer = new Bundle();
        answer.putString("authenticResultCode", "-500");
        // The answer code -500 makes the SDK open the client page: jump type 1002 through a deep
        // link.
        CommandClient.getInstance().onReceive(50202, answer);
        settle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("1002", page.getStringExtra("j_type"));
        assertTrue(page.getDataString().startsWith("gameclient://portal.example/openjump"));
    }
}
