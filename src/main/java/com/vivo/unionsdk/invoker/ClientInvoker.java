/*
 * Binds to the game-service app and carries commands to it over raw Binder transactions. bind
 * starts the connection. onServiceConnected then sends the CONNECT handshake with the package
 * name, API key, app type and callback Binder, stores the returned ability list and the service
 * Binder, and reports 0 or -1 to InvokerHolder. sendCommand writes the package name and the
 * command's params as a Bundle. Incoming transactions on the callback Binder go to
 * CommandClient.onReceive, and losing the service clears the Binder and tells the holder.
 */
package com.vivo.unionsdk.invoker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.utils.LOG;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The invoker bound to the game-service app. A command goes as transact(code, {package, Bundle of
 * params}); on connecting the game hands the service its callback Binder (and learns the service's
 * abilities), and the service answers on it with (code, Bundle).
 */
public class ClientInvoker implements Invoker, ServiceConnection {
    private static final String TAG = "ClientInvoker";
    private static final String SERVICE_PKG = "com.vivo.sdkplugin";
    /**
     * The transaction code used only for the handshake in onServiceConnected.
     */
    static final int CONNECT = 10000;

    private final Context context;
    private final InvokerHolder holder;
    private final Binder callback = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Runs on a Binder thread, not the main thread; it reads the Bundle with this SDK's
            // class loader and always returns true, so every code from the service goes to
            // CommandClient.
            CommandClient.getInstance().onReceive(code, data.readBundle(getClass().getClassLoader()));
            return true;
        }
    };
    private IBinder service;
    /**
     * Empty until a handshake succeeds, so hasAbility answers false before then; a disconnect
     * leaves the last list in place.
     */
    private List<String> abilities = new ArrayList<>();
    /**
     * -1 means no pay mode is pending.
     */
    private int payMode = -1;
    private boolean resuming;
    private boolean bound;

    ClientInvoker(Context context, InvokerHolder holder) {
        this.context = context;
        this.holder = holder;
    }

    /** Binds anew, dropping an earlier binding. */
    boolean bind() {
        // The earlier connection is unbound first, so only one registration of this
        // ServiceConnection stays active.
        if (bound) {
            context.unbindService(this);
        }
        service = null;
        // Clearing service and setting resuming makes sendCommand drop commands and isResuming
        // report true until the handshake ends.
        resuming = true;
        Intent intent = new Intent(SERVICE_PKG + ".GAME_SERVICE").setPackage(SERVICE_PKG);
        // bindService returns false when the service cannot be found or bound; bound then stays
        // false and InvokerHolder reports -1.
        bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        return bound;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        Bundle info = new Bundle();
        info.putString("apiKey", holder.apiKey);
        info.putString("appType", String.valueOf(holder.appType));
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeString(context.getPackageName());
            data.writeBundle(info);
            data.writeStrongBinder(callback);
            // A synchronous call with flags 0; the reply carries the service's ability list, read
            // next.
            binder.transact(CONNECT, data, reply, 0);
            abilities = reply.createStringArrayList();
            // service is set only after a successful handshake, so sendCommand never uses a Binder
            // whose handshake failed.
            service = binder;
            resuming = false;
            LOG.i(TAG, "connected, abilities = " + abilities);
            holder.onConnected(0);
        } catch (Exception e) {
            LOG.e(TAG, "connect failed", e);
            // Any failure, such as a RemoteException from a dead service, reports -1, with service
            // still null and resuming still true.
            holder.onConnected(-1);
        } finally {
            // Parcels come from a pool and are returned in finally, whether or not the transaction
            // threw.
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LOG.w(TAG, "service disconnected");
        // The binding itself stays, so Android may call onServiceConnected again when the service
        // returns, which repeats the handshake.
        service = null;
        resuming = true;
        holder.onDisconnected();
    }

    @Override
    public void sendCommand(String pkg, BaseCommand cmd) {
        // Commands sent while not connected are logged and lost, not queued.
        if (service == null) {
            LOG.w(TAG, "not connected, drop " + cmd.code);
            return;
        }
        Bundle params = new Bundle();
        for (Map.Entry<String, String> entry : cmd.params.entrySet()) {
            // Every value is sent as a string.
            params.putString(entry.getKey(), entry.getValue());
        }
        // The pay mode set just before a pay goes with that pay only.
        if (payMode != -1) {
            params.putString("payMode", String.valueOf(payMode));
            payMode = -1;
        }
        Parcel data = Parcel.obtain();
        try {
            data.writeString(pkg);
            data.writeBundle(params);
            // With a null reply and flags 0, the call waits for the service but reads nothing
            // back; a failure is only logged, and the command is gone.
            service.transact(cmd.code, data, null, 0);
        } catch (Exception e) {
            LOG.e(TAG, "send " + cmd.code + " failed", e);
        } finally {
            data.recycle();
        }
    }

    @Override
    public boolean hasAbility(String name) {
        // An exact string match against the list from the last handshake, such as "secondNum".
        return abilities.contains(name);
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    /** Nothing to ask before the game exits while no service app is connected. */
    public boolean isExitReady() {
        // True whenever the service Binder is null, including while a reconnect is under way.
        return service == null;
    }

    /** The connection is being made again (after a bind or a lost service). */
    public boolean isResuming() {
        return resuming;
    }
}
