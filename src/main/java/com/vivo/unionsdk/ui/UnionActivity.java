/*
 * Hosts a WebActivity page. onCreate copies the Intent's String extras into a map, builds the page
 * from that map and then forwards each later lifecycle event to it. onCreate must therefore run
 * before any other callback touches page.
 */
package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.vivo.unionsdk.web.WebActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The real Activity that hosts the SDK's web page, built from the String extras of its Intent.
 */
public class UnionActivity extends Activity {
    private BaseActivity page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> controlMap = new HashMap<>();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Extras of any other type (ints, booleans, parcelables) are dropped, so a caller
                // must pass every control value as a String.
                if (value instanceof String) {
                    controlMap.put(key, (String) value);
                }
            }
        }
        page = new WebActivity(this, controlMap);
        page.onCreate();
    }

    @Override
    protected void onDestroy() {
        page.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The page sees the key first; super's default back handling runs only when the page
        // declines it.
        if (!page.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The framework's handling runs first, then the page gets the same result unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        page.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
