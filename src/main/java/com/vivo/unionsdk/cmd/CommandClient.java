/*
 * Singleton that routes commands both ways. Outgoing commands go through sendCommandToServer to
 * the invoker set by onInvokerChanged, and are dropped while there is none. Incoming answers
 * arrive in onReceive as a code and a Bundle: the factory registered for the code builds a fresh
 * Callback, the Bundle's strings become its params, and doExec runs on the main looper. Most codes
 * are registered through answer, which wraps a lambda that reads the params with num, yes and
 * order and calls the matching UnionManager method; init must run before any answer is handled.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vivo.sdkplugin.GamePayContext;
import com.vivo.sdkplugin.callback.PayOrderInfoCallback;
import com.vivo.sdkplugin.callback.QueryAuthenticStatusCallback;
import com.vivo.sdkplugin.user.UserInfo;
import com.vivo.sdkplugin.user.UserInfoStore;
import com.vivo.unionsdk.invoker.Invoker;
import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The game's side of the command channel: sends commands to the game-service app through the
 * current invoker, and turns each answer the service sends back into the Callback registered for
 * its code.
 */
public class CommandClient {
    private static final String TAG = "CommandClient";
    private static final CommandClient INSTANCE = new CommandClient();

    /** An answer's work: the UnionManager result it calls with the answer's params. */
    private interface Answer {
        /**
         * c is the filled Callback, so its params hold the Bundle's strings; pkg is the package of
         * the context that doExec ran with.
         */
        void run(Callback answer, UnionManager manager, String pkg);
    }

    /**
     * Maps an answer code to a factory, so every answer gets its own Callback and params never mix
     * between answers; it is filled only in the constructor.
     */
    private final Map<Integer, Supplier<Callback>> callbacks = new HashMap<>();
    private Context context;
    private Invoker invoker;

    private CommandClient() {
        callbacks.put(50202, QueryAuthenticStatusCallback::new);
        callbacks.put(50203, PayOrderInfoCallback::new);
        // A login is stored under the game's package before the game is told, so a later lookup by
        // package, as GamePayContext.start does, finds the user.
        answer(50101, (c, m, pkg) -> {
            UserInfo user = UserInfo.fromMap(c.params);
            UserInfoStore.getInstance().putUser(pkg, user, null);
            m.onUserLogin(user);
        });
        answer(50102, (c, m, pkg) -> m.onUserLoginCancel(pkg));
        answer(50103, (c, m, pkg) -> {
            // num throws if code is missing or not a number, and then the logout reaches neither
            // the store nor the game.
            int code = num(c, "code");
            if (code == 0 || code == 1) { // a logout: nobody is logged in any more
                UserInfoStore.getInstance().removeUser(pkg);
            }
            m.onUserLogout(code);
        });
        answer(50104, (c, m, pkg) -> m.onPaySuccess(order(c), isCp(c)));
        answer(50105, (c, m, pkg) -> m.onPayFailed(order(c), c.getParam("resultCode"), isCp(c)));
        answer(50106, (c, m, pkg) -> m.onPayCancel(order(c), yes(c, "isFront"), isCp(c)));
        answer(50107, (c, m, pkg) -> m.onUnionExitDialogExitConfirm(pkg));
        answer(50108, (c, m, pkg) -> m.onUnionExitDialogDismiss(pkg));
        answer(50109, (c, m, pkg) -> m.onGetRealNameInfo(yes(c, "isRealName"), num(c, "age")));
        answer(50110, (c, m, pkg) -> m.onFillRealNameInfo(pkg, c.getParam("result")));
        answer(50111, (c, m, pkg) -> m.onVibrateStatus(num(c, "status")));
        answer(50112, (c, m, pkg) -> m.onGetPhoneNumResult(c.getParam("errCode"), c.getParam("errInfo"),
                c.getParam("phoneNum"), c.getParam("phoneAuth")));
        answer(50113, (c, m, pkg) -> m.onGetMsChannelResult(c.getParam("errCode"), c.getParam("errInfo"),
                c.getParam("msChannel")));
        answer(50114, (c, m, pkg) -> m.onCommunityResult(yes(c, "isShown"), c.getParam("type"),
                c.getParam("typeData")));
        // timestamp must be present and numeric, or Long.parseLong throws.
        answer(50115, (c, m, pkg) -> m.onGetFaceVerifyResult(num(c, "result"), Long.parseLong(c.getParam("timestamp"))));
        answer(50116, (c, m, pkg) -> m.onCallbackResult(c.getParam("key"), c.getParam("code"), c.getParam("msg")));
        answer(50117, (c, m, pkg) -> m.onSignPayResult(c.getParam("resultCode"), c.getParam("agreementNo"),
                c.getParam("cpAgreementNo")));
        answer(50118, (c, m, pkg) -> m.onGameTaskCallback(c.getParam("type"), c.getParam("taskId"), num(c, "errorCode")));
        answer(50119, (c, m, pkg) -> m.onSecretaryEnable(yes(c, "enable"), num(c, "code")));
        answer(50120, (c, m, pkg) -> m.onSecretaryUnreadChanged(num(c, "count")));
        answer(50121, (c, m, pkg) -> m.onOrderResult(c.getParam("result")));
        answer(50122, (c, m, pkg) -> m.onAssistSwitch(num(c, "pushCode"), yes(c, "show")));
        answer(50123, (c, m, pkg) -> m.onAssistState(yes(c, "ver"), yes(c, "swt"), num(c, "pushCode")));
        answer(50124, (c, m, pkg) -> m.setAssistViewSize(num(c, "width"), num(c, "height")));
        // The service app asks the game to pay an order for it: the pay chain starts here.
        answer(50201, (c, m, pkg) -> GamePayContext.start(pkg, c.getParam("appId")));
    }

    public static CommandClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void onInvokerChanged(Invoker invoker) {
        this.invoker = invoker;
    }

    public void sendCommandToServer(String pkg, BaseCommand cmd) {
        LOG.d(TAG, "sendCommandToServer, pkg = " + pkg + ", code = " + cmd.code);
        // Commands sent before an invoker exists, or after it was set to null, are lost rather
        // than queued.
        if (invoker == null) {
            LOG.w(TAG, "sendCommandToServer, no invoker, drop " + cmd.code);
            return;
        }
        invoker.sendCommand(pkg, cmd);
    }

    /** Whether the connected service app reported the ability when the game connected. */
    public boolean checkApkAbility(String name) {
        return invoker != null && invoker.hasAbility(name);
    }

    /** An answer from the service app, on any thread: its Callback runs on the main thread. */
    public void onReceive(int code, Bundle bundle) {
        Supplier<Callback> factory = callbacks.get(code);
        // Unknown codes, and answers that arrive before init, are dropped; context is needed to
        // run doExec.
        if (factory == null || context == null) {
            LOG.w(TAG, "onReceive, not initialised or no callback, drop " + code);
            return;
        }
        final Callback callback = factory.get();
        for (String key : bundle.keySet()) {
            // Only string values come through: Bundle.getString gives null for a key that holds
            // another type.
            callback.params.put(key, bundle.getString(key));
        }
        // doExec runs later on the main thread, after onReceive has returned, in the order the
        // posts were made.
        new Handler(Looper.getMainLooper()).post(() -> callback.doExec(context, true));
    }

    private void answer(final int code, final Answer answer) {
        // code is captured, so each anonymous Callback carries its answer's own code.
        callbacks.put(code, () -> new Callback(code) {
            @Override
            public void doExec(Context context, boolean fromPackage) {
                LOG.d(TAG, "doExec, code = " + code);
                // UnionManager is looked up when the answer runs, not when it was registered.
                answer.run(this, UnionManager.getInstance(), context.getPackageName());
            }
        });
    }

    private static int num(Callback c, String key) {
        // e.g. "3" gives 3; a missing or non-numeric param throws NumberFormatException.
        return Integer.parseInt(c.getParam(key));
    }

    private static boolean yes(Callback c, String key) {
        // Only "true", in any case, gives true; a missing param gives false.
        return Boolean.parseBoolean(c.getParam(key));
    }

    private static OrderResultInfo order(Callback c) {
        return new OrderResultInfo.Builder().transNo(c.getParam("transNo"))
                .cpOrderNumber(c.getParam("cpOrderNumber")).build();
    }

    /** Pay answers are keyed by the CP order number, recharge answers by their transNo. */
    private static boolean isCp(Callback c) {
        // A missing isRecharge reads as false, so the answer counts as a CP-order pay.
        return !yes(c, "isRecharge");
    }
}
