/*
 * Every failure, from encoding the params to the parser, is caught in one place and reported once;
 * post counts any status but 200 as a failure and always drops the connection.
 */
package com.vivo.unionsdk.net;

import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * Loads server data: the params go as a form POST, the JSON answer through the parser, and the
 * result or the error to the listener (which may be null), all on a worker thread.
 */
public class DataLoader {
    /**
     * Applies to connect and to read separately, so one slow load can take about twice this before
     * it fails.
     */
    private static final int TIMEOUT_MS = 10000;

    public static void load(final String url, final Map<String, String> params,
            final DataLoadListener listener, final DataParser parser) {
        ThreadUtils.runOnWorkerThread(new SafetyTask() {
            @Override
            public void doTask() {
                DataResult result;
                try {
                    // The catch takes any Exception, runtime ones from the parser included, so
                    // every failure ends in onDataLoadFailed and no result is delivered.
                    result = parser.parseData(new JSONObject(post(url, UrlHelpers.encode(params))));
                } catch (Exception e) {
                    LOG.e("DataLoader", "load failed: " + url, e);
                    if (listener != null) {
                        listener.onDataLoadFailed(new DataLoadError(e));
                    }
                    return;
                }
                // Outside the try, so an exception thrown by the listener here is never reported
                // back to it as a load failure.
                if (listener != null) {
                    listener.onDataLoadSucceeded(result);
                }
            }
        });
    }

    private static String post(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // Any other status, 201 or 204 included, fails the load with "HTTP <code>" as the
            // message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on every path, the throws included, so the connection is released either way.
            connection.disconnect();
        }
    }
}
