/*
 * Owns the single ClientInvoker and tracks its connection state. connect binds through the
 * invoker. ClientInvoker calls onConnected with 0 or -1 after the handshake or a failed bind, and
 * onDisconnected when the service goes away; both forward to UnionManager. Construction also
 * registers the API key and app type with CommandServer.
 */
package com.vivo.unionsdk.invoker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.unionsdk.cmd.CommandServer;
import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.utils.LOG;

/**
 * Holds the game's invoker and its connection state: 0 connected, 1 connecting, 2 not started,
 * -1 failed to connect, 3 lost.
 */
public class InvokerHolder {
    private static final String TAG = "InvokerHolder";
    public final String apiKey;
    final int appType;
    private final ClientInvoker invoker;
    /**
     * Starts at 2; besides connect's move to 1, only onConnected and onDisconnected change it.
     */
    private int state = 2;

    public InvokerHolder(Context context, String apiKey, int appType) {
        this.apiKey = apiKey;
        this.appType = appType;
        invoker = new ClientInvoker(context, this);
        CommandServer.getInstance(context).setAppType(apiKey, appType);
    }

    public Invoker getInvoker() {
        return invoker;
    }

    public int getState() {
        return state;
    }

    /**
     * Binds to the service app; the result reaches UnionManager.onSdkInitFinished. A connection
     * already underway is not restarted.
     */
    public void connect() {
        // A repeat call while the state is 1 returns at once, so a second bind never replaces one
        // in progress; states 0, -1, 2 and 3 all bind again.
        if (state == 1) {
            return;
        }
        state = 1;
        // A refused bindService goes through the same posted path as a failed handshake.
        if (!invoker.bind()) {
            onConnected(-1);
        }
    }

    void onConnected(final int code) {
        LOG.i(TAG, "onConnected, code = " + code);
        // The state changes only as init finishes, so a call made before then is parked and replayed.
        new Handler(Looper.getMainLooper()).post(() -> {
            state = code;
            // For example, code -1 leaves the state at -1, so a later connect binds again.
            UnionManager.getInstance().onSdkInitFinished(code);
        });
    }

    void onDisconnected() {
        // Set directly, not posted: Android already delivers ServiceConnection callbacks on the
        // main thread.
        state = 3;
        UnionManager.getInstance().onRemoteServiceDisconnect();
    }
}
