/*
 * Reads the link from the "linkAddr" extra and asks the system to view it.
 */
package com.vivo.unionsdk.shortcuts.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.vivo.unionsdk.utils.LOG;

/**
 * Started by a dynamic shortcut: opens the shortcut's link, then finishes.
 */
public class ShortcutsRouterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String link = getIntent().getStringExtra("linkAddr");
        try {
            // A missing extra or no app for the link throws here, and the catch logs it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
            LOG.e("ShortcutsRouterActivity", "open link error: " + link, e);
        }
        // Runs on both paths, so the router never stays open.
        finish();
    }
}
