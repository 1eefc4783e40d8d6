/*
 * Sends form POSTs through DataLoader and checks that each outcome reaches the listener as exactly
 * one line. A success holds what the parser put into data. An address that does not answer and a
 * parser that throws both end in a failure.
 */
package com.vivo.unionsdk.net;

import com.alvinex.wzcq.vivo.HostedTest;
import com.vivo.unionsdk.UrlConstants;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The network layer under the server requests: form POST, answer through the parser, failures. */
public class DataLoaderTest extends HostedTest {
    /**
     * await polls this list while the loads finish, and the copy-on-write list lets it read while
     * lines are added.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();

    private final DataLoadListener listener = new DataLoadListener() {
        public void onDataLoadSucceeded(DataResult result) {
            got.add("ok " + result.getData());
        }

        public void onDataLoadFailed(DataLoadError error) {
            got.add("failed");
        }
    };

    @Test
    public void postsFormAndParsesOrFails() {
        DataParser parser = json -> {
            DataResult result = new DataResult();
            result.setData(json.optString("code"));
            return result;
        };
        DataLoader.load(UrlConstants.REPORT_URL, Collections.singletonMap("key", "a b&c"), listener, parser);
        await(() -> got.size() == 1);
        assertEquals("ok 0", got.get(0));
        // The report server's record holds the value as given, with the space and ampersand.
        assertTrue(server.reports().contains("key=a b&c"));

        // This address gives a failed load. With the throwing parser next, both failures read
        // "failed" whatever order they arrive in.
        DataLoader.load("http://127.0.0.1:1/none", Collections.emptyMap(), listener, parser);
        DataLoader.load(UrlConstants.REPORT_URL, Collections.emptyMap(), listener, json -> {
            throw new IllegalStateException("bad answer");
        });
        await(() -> got.size() == 3);
        assertEquals(List.of("ok 0", "failed", "failed"), got);
    }
}
