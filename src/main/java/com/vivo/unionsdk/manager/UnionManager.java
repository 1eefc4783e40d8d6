/*
 * Process-wide singleton that connects a game to a separate plugin service. Public entry points
 * validate input, move work onto a main-looper Handler, check the invoker connection state, and
 * send typed commands through CommandClient. The on* callbacks then route the service's replies to
 * the game's listeners, kept in maps keyed by order or agreement numbers. A call made before the
 * connection is ready is parked in the pending* fields behind a progress dialog, and
 * dispatchPendingAction replays it at the end of onSdkInitFinished. initSdk must run first, since
 * it sets context, handler, invoker and assistViewManager, which many methods dereference. With
 * sdkDisabled set, most entry points return early or forward to an ISdkClient, and setSdkClient
 * replays registrations buffered while no client existed.
 */
package com.vivo.unionsdk.manager;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.sdkplugin.callback.AuthCallback;
import com.vivo.sdkplugin.callback.PayListener;
import com.vivo.sdkplugin.monitor.AccountMonitor;
import com.vivo.sdkplugin.monitor.AccountStateManager;
import com.vivo.sdkplugin.order.MissOrderClient;
import com.vivo.sdkplugin.user.UserInfo;
import com.vivo.sdkplugin.user.UserInfoStore;
import com.vivo.sdkplugin.user.UserNameUtils;
import com.vivo.unionsdk.AccountInfo;
import com.vivo.unionsdk.ModelStateStore;
import com.vivo.unionsdk.SdkHelper;
import com.vivo.unionsdk.SessionCache;
import com.vivo.unionsdk.Strings;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.CancelVibrateCommand;
import com.vivo.unionsdk.cmd.ClientLaunchCommand;
import com.vivo.unionsdk.cmd.ClientLoginCommand;
import com.vivo.unionsdk.cmd.ClientReconnectRemoteCommand;
import com.vivo.unionsdk.cmd.ClientRequestLogoutCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.CommandServer;
import com.vivo.unionsdk.cmd.ConfigurationChangedCommand;
import com.vivo.unionsdk.cmd.GameTaskNotifyCommand;
import com.vivo.unionsdk.cmd.GameVibrateCommand;
import com.vivo.unionsdk.cmd.GetRealNameInfoCommand;
import com.vivo.unionsdk.cmd.HideAssitViewCommand;
import com.vivo.unionsdk.cmd.JumpCommand;
import com.vivo.unionsdk.cmd.JumpIndirectCommand;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.cmd.MissOrderHandlerCommand;
import com.vivo.unionsdk.cmd.QueryFaceVerifyCommand;
import com.vivo.unionsdk.cmd.QueryMsChannelCommand;
import com.vivo.unionsdk.cmd.QueryPhoneNumCommand;
import com.vivo.unionsdk.cmd.QueryVibrateEnableStatusCommand;
import com.vivo.unionsdk.cmd.RegisterLoginCommand;
import com.vivo.unionsdk.cmd.RegisterSecretaryCommand;
import com.vivo.unionsdk.cmd.RequestCommunityCommand;
import com.vivo.unionsdk.cmd.RestoreLoginStateCommand;
import com.vivo.unionsdk.cmd.RoleInfoReportCommand;
import com.vivo.unionsdk.cmd.ShowAssitViewCommand;
import com.vivo.unionsdk.cmd.ShowCoolLightCommand;
import com.vivo.unionsdk.cmd.ShowSecretaryCommand;
import com.vivo.unionsdk.cmd.VivoUnionCommand;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.config.IdStore;
import com.vivo.unionsdk.info.SdkInfo;
import com.vivo.unionsdk.invoker.ClientInvoker;
import com.vivo.unionsdk.invoker.Invoker;
import com.vivo.unionsdk.invoker.InvokerHolder;
import com.vivo.unionsdk.log.LogController;
import com.vivo.unionsdk.login.LoginRecorder;
import com.vivo.unionsdk.manager.lifecycle.ActivityListener;
import com.vivo.unionsdk.manager.lifecycle.ActivityMonitor;
import com.vivo.unionsdk.net.DataLoader;
import com.vivo.unionsdk.open.DynamicShortcutsCallback;
import com.vivo.unionsdk.open.FaceVerifyCallback;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.GameTaskCallback;
import com.vivo.unionsdk.open.GameTaskInfo;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.ResourceUtils;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCallback;
import com.vivo.unionsdk.pay.PayManager;
import com.vivo.unionsdk.report.LogUploader;
import com.vivo.unionsdk.shortcut.ShortcutDataLoadListener;
import com.vivo.unionsdk.shortcut.ShortcutItem;
import com.vivo.unionsdk.shortcut.ShortcutStorage;
import com.vivo.unionsdk.shortcuts.ui.ShortcutsRouterActivity;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.unionsdk.utils.UIUtils;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UnionManager {

    /**
     * Maps each account callback to a soft reference to the Activity given at registration, so the
     * Activity can still be collected. setSdkClient replays each entry whose Activity is still
     * reachable to the ISdkClient and then clears the map.
     */
    public final Map<VivoAccountCallback, SoftReference<Activity>> accountActivities = new HashMap<>();
    /**
     * Created lazily on the handler thread by registerAccountCallback and iterated by
     * notifyLoginResult. Because it is a HashSet, registering the same callback twice still
     * notifies it once per event.
     */
    public HashSet<VivoAccountCallback> accountCallbacks;

    /**
     * Read by autoShowAssistView: when no user is logged in and this is false, the assist view is
     * not shown. initSdk sets it back to true.
     */
    public boolean settingsEnabled = true;
    /**
     * Copied from VivoConfigInfo.isSelfCheck in initSdk.
     */
    public boolean selfCheckEnabled = true;

    /**
     * Created on first use by the synchronized getInstance.
     */
    public static UnionManager instance;
    /**
     * Two entries, width then height. setAssistViewSize fills it, or autoShowAssistView loads it
     * from AccountInfo when still null. It is passed as x and y to ShowAssitViewCommand.
     */
    public int[] windowSize;
    /**
     * Application context set once by initSdk. A non-null value marks the SDK as initialized, so
     * initSdk returns early on a second call. checkSdkInit throws while it is null, and
     * clearContext resets it.
     */
    public Context context;
    public String packageName;
    public AssistViewManager assistViewManager;
    public SdkHelper sdkHelper;
    public VivoExitCallback exitCallback;

    /**
     * Taken from VivoConfigInfo in initSdk. 0 and 1 enable the sdkHelper lifecycle calls, 1 and 2
     * change how buildPayParams fills the pay identity, and 0 and 2 make requestLogout only
     * release the assist view.
     */
    public int appType;
    /**
     * Incremented only in onRemoteServiceDisconnect, which stops re-showing the assist view once
     * it reaches 5.
     */
    public int assistRetryCount;

    /**
     * Reused across calls while it is showing; showProgressDialog creates a new one only when none
     * is showing.
     */
    public ProgressDialog progressDialog;
    /**
     * Activity of the deferred call recorded in pendingAction. It is also the Activity that
     * dispatchPendingAction passes to dismissProgressDialog.
     */
    public Activity pendingActivity;
    /**
     * The four pendingLogin strings hold the arguments of a registerLoginInfo call deferred as
     * action 4.
     */
    public String pendingLoginOpenId;
    public String pendingLoginToken;
    public String pendingLoginUserName;
    public String pendingLoginSecretKey;

    /**
     * Single listener slot set by sendCommandWithAuth; a later call replaces the earlier listener.
     * onAccountAuthResult reads it.
     */
    public AuthCallback accountListener;
    public VivoPayInfo pendingPayInfo;
    public SignPayInfo pendingSignPayInfo;
    public MissOrderEventHandler missOrderHandler;
    public VibrateStatusCallback vibrateStatusCallback;
    public SecretaryHandler secretaryHandler;
    public SdkCallback msChannelCallback;
    public SdkCallback phoneNumCallback;

    /**
     * Set by registerLoginInfo when an Activity was given, so setSdkClient can replay the login to
     * an ISdkClient attached later.
     */
    public UserInfo pendingLoginInfo;
    /**
     * Soft reference, so a replay after the Activity has been collected is skipped.
     */
    public SoftReference<Activity> pendingLoginActivity;

    public VivoRechargeInfo pendingRechargeInfo;
    public VivoPayCallback pendingPayCallback;
    public SignPayResultCallback pendingSignPayCallback;
    public GameTaskCallback gameTaskCallback;
    public FaceVerifyCallback faceVerifyCallback;
    public FillRealNameCallback fillRealNameCallback;
    /**
     * frontPayType saved by a deferred payNowV2 (action 2) so the replay can pass it back.
     */
    public int payType;
    public VivoCommunityCallback communityCallback;
    public VivoRealNameInfoCallback realNameInfoCallback;
    /**
     * Activity of the last onRealNameInfo call, replayed by setSdkClient and then nulled there.
     */
    public SoftReference<Activity> realNameActivity;

    // Action to replay once init finishes: 0 login, 1 pay, 2 pay now, 3 recharge,
    // 4 register login, 5 sign pay, 6 miss order handler
    public int pendingAction = -1;
    /**
     * Single listener slot set by sendCommandWithPayListener and read by onPayInfoChanged.
     */
    public PayListener payListener;
    /**
     * When true, most public entry points return at once and some forward to sdkClient.
     * dispatchPendingAction also switches to the ISdkClient path.
     */
    public boolean sdkDisabled;

    /**
     * Created once, on the first onSdkInitFinished that gets past its early returns, and
     * registered with Runtime as a shutdown hook that hides the assist view.
     */
    public Thread shutdownHookThread = null;

    /**
     * Pay callbacks keyed by payInfo.getCallbackKey() for payments and by transNo for recharges.
     * The pay result handlers remove an entry, and onRemoteServiceDisconnect fails and clears all
     * of them.
     */
    public HashMap<String, VivoPayCallback> pendingPayCallbacks = new HashMap<>();
    /**
     * Sign-pay callbacks keyed by cpAgreementNo. onSignPayResult removes each entry when its
     * result arrives.
     */
    public HashMap<String, SignPayResultCallback> pendingSignPayCallbacks = new HashMap<>();
    /**
     * Keyed by the command code given to sendCommand, so a second pending call with the same code
     * replaces the first callback.
     */
    public Map<String, VivoCallback> pendingVivoCallbacks = new HashMap<>();

    /**
     * Holds the connection to the plugin service. getState() is the code that checkSdkInit
     * interprets, and connect() starts or retries the connection.
     */
    public InvokerHolder invoker;
    /**
     * Main-looper Handler created in initSdk. Until then postToHandler drops every Runnable
     * silently.
     */
    public Handler handler;
    /**
     * Static counter used for recharge transaction numbers: the first recharge gets "0", the next
     * "1", and so on.
     */
    public static int transNoCounter;
    public MissOrderClient missOrderClient;
    /**
     * Set true by registerMissOrderHandler and false when the assist check in
     * registerMissOrderEventHandler fails. Both query methods return early while it is false.
     */
    public boolean missOrderAccessible;
    /**
     * Set true by registerSecretaryCommand. onSecretaryUnreadChanged ignores updates while it is
     * false.
     */
    public boolean secretaryAccessible = false;
    /**
     * Stays null until the first onDynamicShortcutsStatusChanged records its createFlag.
     */
    public Boolean dynamicShortcutsFlag = null;
    /**
     * Fallback implementation used while sdkDisabled is set.
     */
    public ISdkClient sdkClient;

    /**
     * After this, checkSdkInit throws, and initSdk will run its full setup again on its next call.
     */
    public void clearContext() {
        context = null;
    }

    public synchronized static UnionManager getInstance() {
        if (instance == null) {
            instance = new UnionManager();
        }
        return instance;
    }

    /**
     * The checks run in order: disabled returns, inaccessible logs and returns, and a missing
     * client throws. The query itself is posted to the handler, so report "9028" is uploaded
     * before the query runs.
     */
    public void queryOrderResult(final String orderNo) {
        if (sdkDisabled) {
            return;
        }
        if (!missOrderAccessible) {
            LOG.e("UnionManager", "queryOrderResult mIsAccessMissOrder is false");
            return;
        }

        if (missOrderClient == null) {
            throw new RuntimeException("Must call registerOrderResultEventHandler first");
        }
        postToHandler(new Runnable() {
            @Override
            public void run() {
                missOrderClient.queryOrder();
            }
        });

        LogUploader.report(context, "9028", "0");
    }

    /**
     * Same checks as queryOrderResult, plus an early return for a null or empty list. The list
     * query is posted to the handler and the report is built right away on the calling thread.
     */
    public void queryOrderResultList(final List<String> orderNos) {
        if (sdkDisabled) {
            return;
        }
        if (orderNos == null || orderNos.isEmpty()) {
            LOG.e("UnionManager", "queryOrderResult list is null");
            return;
        }
        if (!missOrderAccessible) {
            LOG.e("UnionManager", "queryOrderResult mIsAccessMissOrder is false");
            return;
        }

        if (missOrderClient == null) {
            throw new RuntimeException("Must call registerOrderResultEventHandler first");
        }
        postToHandler(new Runnable() {
            @Override
            public void run() {
                missOrderClient.queryOrderList(orderNos);
            }
        });
        // Joins the order numbers with commas, with no trailing comma. For example, ["A","B","C"]
        // gives "A,B,C".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < orderNos.size(); i++) {
            builder.append(orderNos.get(i));
            if (i < orderNos.size()-1) {
                builder.append(",");
            }
        }
        // Asks the client whether these orders are accessible. The answer goes into report "9030"
        // as "1" or "0".
        boolean accessMissOrder = missOrderClient.isAccessible(orderNos);
        // A non-empty list can still join to an empty string: [""] gives "", so no report is sent.
        // ["",""] gives ",", which is reported.
        if (!TextUtils.isEmpty(builder.toString())) {
            LogUploader.report(context, "9030", accessMissOrder ? "1" : "0", builder.toString());
        }
    }

    public void onOrderResult(String result) {
        // Copies the field to a local so that the null check and the call see the same client.
        MissOrderClient client = missOrderClient;
        if (client != null) {
            client.onOrderResult(result);
        }
    }

    /**
     * Does nothing when disabled or when activity is null. Otherwise the work runs on the handler.
     * When the connection is ready it sends jump command 13 with the recharge parameters. When it
     * is not, it parks the call as action 3 and shows the progress dialog until onSdkInitFinished
     * replays it.
     */
    public void recharge(final Activity activity, final VivoRechargeInfo rechargeInfo, final VivoPayCallback payCallback) {
        if(sdkDisabled){
            return;
        }
        if (activity == null) return;

        postToHandler(new Runnable() {

            @Override
            public void run() {
                if (checkSdkInitDefault()) {
                    pendingAction = -1;
                    // Post-increments the static counter, so each recharge gets a new transNo.
                    // That transNo is also the key its callback is stored under.
                    rechargeInfo.setTransNo(String.valueOf(transNoCounter++));
                    Map<String, String> params = rechargeInfo.toMapParams();
                    // The callback is stored before the version check so that notifyPayResult
                    // below can fetch it by transNo. It is then removed, so a rejected recharge
                    // leaves no entry behind.
                    pendingPayCallbacks.put(rechargeInfo.getTransNo(), payCallback);
                    params.put("isRecharge", String.valueOf(true));

                    // Plugin version codes below 622 end the recharge at once with result -1 and
                    // send no command.
                    int pluginCode = Helpers.getAppVersionCode(activity, "com.vivo.sdkplugin");
                    if (pluginCode < 622) {
                        String transNo = rechargeInfo.getTransNo();
                        OrderResultInfo result = new OrderResultInfo.Builder().transNo(transNo).build();
                        notifyPayResult(-1, result, pendingPayCallbacks.get(transNo));
                        pendingPayCallbacks.remove(transNo);
                        return;
                    }

                    JumpCommand cmd = new JumpCommand(activity, 13, params);
                    CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), cmd);
                } else {
                    // Parks the recharge. Action 3 in dispatchPendingAction calls recharge again
                    // with these fields.
                    pendingAction = 3;
                    pendingActivity = activity;
                    pendingRechargeInfo = rechargeInfo;
                    pendingPayCallback = payCallback;
                    showProgressDialog(activity);
                }
            }
        });
    }

    /**
     * With sdkDisabled, forwards to sdkClient when one is set. Otherwise, on the handler, it
     * resets SdkInfo and sends jump command 2 once assistViewManager.checkLogin accepts. If the
     * connection is not ready, it parks the call as action 0.
     */
    public void login(final Activity activity) {
        if(sdkDisabled){
            if(sdkClient != null){
                sdkClient.login(activity);
            }
            return;
        }
        if (activity == null) return;

        postToHandler(new Runnable() {

            @Override
            public void run() {
                if (checkSdkInitDefault()) {
                    // Resets the SdkInfo singleton before each login attempt that passes the init
                    // check.
                    SdkInfo.getInstance().reset();
                    pendingAction = -1;
                    // When checkLogin returns false, no command is sent and the game gets no
                    // callback from this method.
                    if (assistViewManager.checkLogin(activity, appType)) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("loginFromAssist", String.valueOf(false));
                        params.put("lastLoginOpenId", AccountInfo.getInstance(context).getLastLoginOpenId());
                        // Adds isActivate=true only when ModelStateStore reports activation for
                        // this package, defaulting to false.
                        if (ModelStateStore.getInstance(activity).isReportActivate(activity.getPackageName(), false)) {
                            LOG.i("UnionManager", "login, reportActivate is true");
                            params.put("isActivate", String.valueOf(true));
                        }
                        LogUploader.report(context, "196", "0");
                        JumpCommand cmd = new JumpCommand(activity, 2, params);
                        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), cmd);
                    }
                } else {
                    // Parks the login. Only the Activity is needed for the replay.
                    pendingAction = 0;
                    pendingActivity = activity;
                    showProgressDialog(activity);
                    LOG.i("UnionManager", "checkSdkInit = false");
                }
            }
        });
    }

    /**
     * Behaves exactly like payWithPush.
     */
    public void payInActivity(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        if(sdkDisabled){
            return;
        }
        payWithPush(activity, info, callback);
    }

    /**
     * A with-hold payment needs a cpAgreementNo. Without one, or with a null payInfo, the callback
     * gets -1 through notifyPayResult. Otherwise the info is marked with-hold and passed down the
     * payWithPush path, which also needs a cpOrderNo.
     */
    public void payWithHold(Activity activity, final VivoPayInfo payInfo, VivoPayCallback payCallback) {
        if(sdkDisabled){
            return;
        }
        if (payInfo == null || TextUtils.isEmpty(payInfo.getCpAgreementNo())) {
            notifyPayResult(-1, OrderResultInfo.fromOrderResultInfo(payInfo), payCallback);
            return;
        }
        payInfo.setWithHoldPay(true);

        payWithPush(activity, payInfo, payCallback);
    }

    /**
     * Needs a non-empty cpOrderNo; otherwise the callback gets -1. Marks the info as pushed by the
     * SDK, then continues in payV2.
     */
    public void payWithPush(Activity activity, final VivoPayInfo payInfo, VivoPayCallback payCallback) {
        if(sdkDisabled){
            return;
        }
        if (payInfo == null || TextUtils.isEmpty(payInfo.getCpOrderNo())) {
            notifyPayResult(-1, OrderResultInfo.fromOrderResultInfo(payInfo), payCallback);
            return;
        }
        payInfo.setPushBySdk(true);

        payV2(activity, payInfo, payCallback);
    }

    /**
     * Main pay path. When disabled it forwards to sdkClient, except for with-hold payments. With
     * appType 2 it first removes the stored user matching extUid. On the handler it runs the init
     * check and the assist checks, stores the callback, starts PayManager, and picks a jump
     * command type. The choice depends on the with-hold flag, on whether extUid or accessOpenid is
     * set, and on the plugin version.
     */
    public void payV2(final Activity activity, final VivoPayInfo payInfo, final VivoPayCallback payCallback) {
        if(sdkDisabled){
            if(sdkClient != null){
                if (payInfo != null && !payInfo.isWithHoldPay()) {
                    sdkClient.payV2(activity,payInfo,payCallback);
                }
            }
            return;
        }
        if (payInfo == null) {
            return;
        }
        if (activity == null) return;
        if (appType == 2) {
            UserInfoStore.getInstance().removeUser(payInfo.getExtUid());
        }

        postToHandler(new Runnable() {

            @Override
            public void run() {
                if (checkSdkInitDefault()) {
                    pendingAction = -1;
                    // When a second number is required and checkSecondNum fails, the pay stops
                    // here and the callback is not invoked.
                    if (payInfo.hasSecondNum() && !assistViewManager.checkSecondNum(activity)) {
                        return;
                    }

                    // checkPay receives the callback itself, so any rejection it makes is reported
                    // from there; this method sends nothing when it returns false.
                    if (assistViewManager.checkPay(activity, payInfo, payCallback, appType)) {
                        reportPayStart(payInfo.getExtUid(), payInfo.getCpOrderNo());
                        // Stored under getCallbackKey. onPaySuccess, onPayFailed and onPayCancel
                        // later find it by cp order number or by transNo, depending on their
                        // cpCode flag.
                        pendingPayCallbacks.put(payInfo.getCallbackKey(), payCallback);
                        PayManager.getInstance().startPay(activity, payInfo);
                        JumpCommand cmd = null;

                        // Read once here and used by both identity branches below.
                        int pluginCode = Helpers.getAppVersionCode(context, "com.vivo.sdkplugin");
                        // With-hold payments always use command 45 with buildPayParams, whatever
                        // the plugin version.
                        if (payInfo.isWithHoldPay()) {
                            cmd = new JumpCommand(activity, 45, buildPayParams(payInfo));
                        } else if (TextUtils.isEmpty(payInfo.getExtUid()) && TextUtils.isEmpty(payInfo.getAccessOpenid())) {
                            if (pluginCode < 1500) {
                                payInfo.unitConvert();
                                Invoker inv  = invoker.getInvoker();
                                if (inv instanceof ClientInvoker) {
                                    ((ClientInvoker) inv).setPayMode(0);
                                    cmd = new JumpCommand(activity, 27, payInfo.toMapParams());
                                }
                            } else {
                                cmd = new JumpCommand(activity, 39, payInfo.toMapParams());
                            }
                        } else {
                            if (pluginCode < 1500) {
                                // appType -1 maps to pay mode 1; any other value is used as is.
                                // For example, appType 2 gives pay mode 2. This applies only for
                                // plugins below 1500.
                                int payMode = (appType != -1) ? appType : 1;
                                Invoker inv = invoker.getInvoker();
                                if (inv instanceof ClientInvoker) {
                                    ((ClientInvoker) inv).setPayMode(payMode);
                                }
                            }

                            // buildPayParams may overwrite uid, extUid and token on payInfo for
                            // appType 1 before the map is built.
                            Map<String, String> params = buildPayParams(payInfo);
                            cmd = new JumpCommand(activity, 3, params);
                        }
                        logPayStart(payInfo);
                        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), cmd);
                        LogUploader.report(activity, payInfo);
                    }
                } else {
                    // Parks the payment as action 1. The replay clears these fields after calling
                    // payV2 again.
                    pendingAction = 1;
                    pendingActivity = activity;
                    pendingPayInfo = payInfo;
                    pendingPayCallback = payCallback;
                    showProgressDialog(activity);
                }
            }
        });
    }

    /**
     * Same guard as payWithPush, but continues in payNowV2 and carries frontPayType through.
     */
    public void payNowWithPush(final Activity activity, final VivoPayInfo payInfo, final VivoPayCallback payCallback, final int frontPayType) {
        if(sdkDisabled){
            return;
        }
        if (payInfo == null || TextUtils.isEmpty(payInfo.getCpOrderNo())) {
            notifyPayResult(-1, OrderResultInfo.fromOrderResultInfo(payInfo), payCallback);
            return;
        }
        payInfo.setPushBySdk(true);

        payNowV2(activity, payInfo, payCallback, frontPayType);

    }

    /**
     * Like payV2, but every command map also carries frontPayType. There is no with-hold branch
     * and no appType-2 user removal. An identified payer gets command 40, and only when the
     * invoker is a ClientInvoker.
     */
    public void payNowV2(final Activity activity, final VivoPayInfo payInfo, final VivoPayCallback payCallback, final int frontPayType) {
        if(sdkDisabled){
            if(sdkClient != null){
                sdkClient.payNowV2(activity,payInfo,payCallback,frontPayType);
            }
            return;
        }
        if (payInfo == null) {
            return;
        }
        if (activity == null) return;

        postToHandler(new Runnable() {

            @Override
            public void run() {
                if (checkSdkInitDefault()) {
                    pendingAction = -1;
                    // A non-empty extUid marks the payment as a mini game for checkPayNow.
                    boolean isMiniGame = !TextUtils.isEmpty(payInfo.getExtUid());
                    if (payInfo.hasSecondNum() && !assistViewManager.checkSecondNum(activity)) {
                        return;
                    }

                    if (assistViewManager.checkPayNow(activity, payInfo, payCallback, frontPayType, appType, isMiniGame)) {
                        reportPayStart(payInfo.getExtUid(), payInfo.getCpOrderNo());
                        pendingPayCallbacks.put(payInfo.getCallbackKey(), payCallback);
                        JumpCommand cmd = null;

                        // Same version split as payV2: plugins below 1500 get unit conversion, pay
                        // mode 0 and command 27; newer ones get command 39.
                        if (TextUtils.isEmpty(payInfo.getExtUid()) && TextUtils.isEmpty(payInfo.getAccessOpenid())) {
                            int pluginCode = Helpers.getAppVersionCode(context, "com.vivo.sdkplugin");
                            if (pluginCode < 1500) {
                                payInfo.unitConvert();
                                Map<String, String> params = payInfo.toMapParams();
                                params.put("frontPayType", String.valueOf(frontPayType));

                                Invoker inv  = invoker.getInvoker();
                                if (inv instanceof ClientInvoker) {
                                    ((ClientInvoker) inv).setPayMode(0);
                                    cmd = new JumpCommand(activity, 27, params);
                                }
                            } else {
                                Map<String, String> params = payInfo.toMapParams();
                                params.put("frontPayType", String.valueOf(frontPayType));
                                cmd = new JumpCommand(activity, 39, params);
                            }
                        } else {
                            Invoker inv = invoker.getInvoker();
                            Map<String, String> params = buildPayParams(payInfo);
                            params.put("frontPayType", String.valueOf(frontPayType));
                            if (inv instanceof ClientInvoker) {
                                cmd = new JumpCommand(activity, 40, params);
                            }
                        }
                        logPayStart(payInfo);
                        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), cmd);
                        LogUploader.report(activity, payInfo);
                    }
                } else {
                    // Parks the call as action 2. payType keeps frontPayType so the replay can
                    // pass it back.
                    pendingAction = 2;
                    pendingActivity = activity;
                    pendingPayInfo = payInfo;
                    pendingPayCallback = payCallback;
                    payType = frontPayType;

                    showProgressDialog(activity);
                }
            }
        });
    }

    /**
     * A null listener makes the call a no-op, because every result goes through it. A null info or
     * one failing check() gives -3, and a rejected checkSignPay gives -1. On success the listener
     * is stored under cpAgreementNo and jump command 49 is sent.
     */
    public void paySign(final Activity activity, final SignPayInfo payInfo, final SignPayResultCallback listener) {
        if(sdkDisabled){
            return;
        }
        if (listener == null) return;
        if (payInfo == null) {
            listener.onSignPayResult(-3, null);
            return;
        }
        if (activity == null) return;
        postToHandler(new Runnable() {

            @Override
            public void run() {
                if (checkSdkInitDefault()) {
                    pendingAction = -1;
                    if (!payInfo.check()) {
                        LOG.d("UnionManager", payInfo.toString());
                        listener.onSignPayResult(-3, null);
                        return;
                    }

                    if (!assistViewManager.checkSignPay(activity)) {
                        listener.onSignPayResult(-1, null);
                        return;
                    }
                    pendingSignPayCallbacks.put(payInfo.getCpAgreementNo(), listener);

                    // When the game gave no uid, fills it with the stored user's effective open
                    // id. If no user is stored, the uid stays empty.
                    if (TextUtils.isEmpty(payInfo.getUid())) {
                        UserInfo userInfo = UserInfoStore.getInstance().getUserInfo(packageName);
                        if (userInfo != null) {
                            payInfo.setUid(userInfo.getEffectiveOpenId());
                        }
                    }

                    JumpCommand cmd = new JumpCommand(activity, 49, payInfo.toMapParams());

                    CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), cmd);
                } else {
                    // Parks the call as action 5. The replay nulls these fields after calling
                    // paySign again.
                    pendingAction = 5;
                    pendingActivity = activity;
                    pendingSignPayInfo = payInfo;
                    pendingSignPayCallback = listener;

                    showProgressDialog(activity);
                }
            }
        });
    }

    /**
     * Runs on the UI thread. Each failed precondition (null context, device check, init, ability
     * "faceQuery") answers 2 with time 0. The callback is stored only after all checks pass,
     * replacing any earlier one.
     */
    public void queryFaceVerifyResult(final Context context,final FaceVerifyCallback listener) {
        if(sdkDisabled){
            if (listener != null) {
                listener.onGetFaceVerifyResult(2, 0L);
            }
            return;
        }
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                if (context == null) {
                    LOG.e("UnionManager", "queryFaceVerifyResult: context is null");
                    if (listener != null) {
                        listener.onGetFaceVerifyResult(2, 0L);
                    }
                    return;
                }
                if (!Helpers.isVivoMobile()) {
                    LOG.e("UnionManager", "queryFaceVerifyResult: is not vivo phone");
                    if (listener != null) {
                        listener.onGetFaceVerifyResult(2, 0L);
                    }
                    return;
                }
                // Passes false, so no toast is shown for an unready connection here.
                if (!checkSdkInit(false)) {
                    LOG.e("UnionManager", "queryFaceVerifyResult: is not init");
                    if (listener != null) {
                        listener.onGetFaceVerifyResult(2, 0L);
                    }
                    return;
                }
                if (!CommandClient.getInstance().checkApkAbility("faceQuery")) {
                    LOG.e("UnionManager", "queryFaceVerifyResult: current union apk not support");
                    if (listener != null) {
                        listener.onGetFaceVerifyResult(2, 0L);
                    }
                    return;
                }
                faceVerifyCallback = listener;
                QueryFaceVerifyCommand cmd = new QueryFaceVerifyCommand();
                CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);
            }
        });
    }

    /**
     * Runs on the calling thread, not the handler. When the connection is ready, the first handler
     * stays and later ones are ignored. A deferred call (action 6) overwrites it instead. Each
     * failure of checkMissOrder sends report "9032" and marks miss-order queries as inaccessible.
     */
    public void registerMissOrderEventHandler(final Context context, final MissOrderEventHandler handler) {
        if(sdkDisabled){
            return;
        }
        if (!assistViewManager.checkMissOrder(context)) {
            LogUploader.report(this.context, "9032");
            missOrderAccessible = false;
            LOG.e("UnionManager", "registerOrderResultEventHandler checkForAccessMissOrder is false");
            return;
        }
        if (this.context == null) {
            throw new RuntimeException("Must call initSdk first");
        }
        if (handler == null) {
            throw new RuntimeException("MissOrderEventHandler not null");
        }

        if (checkSdkInitDefault()) {
            pendingAction = -1;
            // Keeps the first registered handler. registerMissOrderHandler then builds the client
            // around it.
            if (missOrderHandler == null) {
                missOrderHandler = handler;
            }
            registerMissOrderHandler();
        } else {
            pendingAction = 6;
            missOrderHandler = handler;
            LOG.i("UnionManager", "checkSdkInit = false");
        }
    }

    /**
     * On the handler, it stores the callback. A ClientInvoker that is not exit-ready gets jump
     * command 31, and the answer then comes through onUnionExitDialogDismiss or
     * onUnionExitDialogExitConfirm. Any other invoker, or one already exit-ready, confirms at once
     * and clears the slot.
     */
    public void exit(final Activity activity, final VivoExitCallback vivoExitCallback) {
        if(sdkDisabled){
            return;
        }
        if (activity == null) return;

        postToHandler(new Runnable() {

            @Override
            public void run() {
                exitCallback = vivoExitCallback;
                Invoker inv = invoker.getInvoker();
                if (inv instanceof ClientInvoker) {
                    ClientInvoker clientInvoker = (ClientInvoker) inv;
                    if (clientInvoker.isExitReady()) {
                        exitCallback.onExitConfirm();
                        exitCallback = null;
                    } else {
                        JumpCommand cmd = new JumpCommand(activity, 31, null);
                        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), cmd);
                    }
                } else {
                    exitCallback.onExitConfirm();
                    exitCallback = null;
                }
            }
        });
    }

    /**
     * Runs the init check on the calling thread. When the connection is ready, it writes the user
     * to UserInfoStore and then sends RegisterLoginCommand, both on the handler. Otherwise it
     * shows the progress dialog and parks the arguments as action 4.
     */
    public void registerLoginInfo(final Activity activity, final String openId, final String token, final String userName, final String secretKey) {
        if(sdkDisabled){
            return;
        }
        if (context == null){
            return;
        }

        if (checkSdkInitDefault()) {
            pendingAction = -1;

            final UserInfo userInfo = new UserInfo();
            userInfo.setOpenId(openId);
            userInfo.setAuthToken(token);
            userInfo.setUserName(userName);
            userInfo.setSecretKey(secretKey);

            // Kept only when an Activity is given, so setSdkClient can replay the login to an
            // ISdkClient attached later.
            if (activity != null) {
                pendingLoginInfo = userInfo;
                pendingLoginActivity = new SoftReference<Activity>(activity);
            }

            handler.post(new Runnable() {

                @Override
                public void run() {
                    // 先设置本地登录信息
                    UserInfoStore.getInstance().putUser(context.getPackageName(), userInfo, null);
                    // Carries the raw arguments, not the UserInfo built above.
                    RegisterLoginCommand cmd = new RegisterLoginCommand();
                    cmd.setCommandParams(openId, token, userName, secretKey);
                    CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);
                }
            });
        } else {
            // The dialog is shown before the fields are stored; showProgressDialog does nothing
            // for a null or finishing Activity.
            pendingAction = 4;
            showProgressDialog(activity);
            pendingLoginOpenId = openId;
            pendingActivity = activity;
            pendingLoginToken = token;
            pendingLoginUserName = userName;
            pendingLoginSecretKey = secretKey;
        }
    }

    /**
     * Push codes 0 and 1 notify every account callback of a logout, with the code as its type. Any
     * other code only releases the assist view. In both cases a hide command with no delay
     * follows.
     */
    public void onUserLogout(final int pushCode) {
        LOG.i("UnionManager", "onUserLogout--, code = " + pushCode);
        if (pushCode != 0 && pushCode != 1) {
            if (assistViewManager != null) {
                assistViewManager.release();
            }
        } else {
            notifyLoginResult(2, null, pushCode);
        }
        autoHideAssistView(context.getPackageName(), 0L, "[Account Logout]");
    }

    public void clearAccountListener() {
        accountListener = null;
    }

    public void clearPayListener() {
        payListener = null;
    }

    private String getPackageName() {
        return packageName;
    }

    /**
     * Reads the open id from ModelStateStore, not from UserInfoStore.
     */
    public String getLoginOpenIdValue() {
        return ModelStateStore.getInstance(context).getOpenId();
    }

    /**
     * Returns the platform Settings.Secure.ANDROID_ID for this device and app signing key.
     */
    public String getFingerCode() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public boolean isSdkDisabled() {
        return sdkDisabled;
    }

    public boolean isSelfCheckEnabled() {
        return selfCheckEnabled;
    }

    /**
     * Uses the non-toast init check. It sends ShowSecretaryCommand only when assistViewManager
     * reports secretary support, and otherwise returns silently.
     */
    public void showSecretary() {
        if (sdkDisabled) {
            return;
        }
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (checkSdkInit(false)) {
                    if (!assistViewManager.isSecretarySupported()) {
                        return;
                    }

                    ShowSecretaryCommand cmd = new ShowSecretaryCommand();
                    CommandClient.getInstance().sendCommandToServer(packageName, cmd);
                }
            }
        });
    }

    /**
     * Only attempts to show the assist view; autoShowAssistView may still decline.
     */
    public void openSettings() {
        autoShowAssistView("[Settings Request]");
    }

    /**
     * Delegates to requestLogout with code 20002. For appType 0 or 2 that only releases the assist
     * view.
     */
    public void showAssistView() {
        requestLogout(20002);
    }

    /**
     * Sends RoleInfoReportCommand on the handler once the init check with toast passes. Otherwise
     * the report is dropped and not parked.
     */
    public void reportRoleInfo(final VivoRoleInfo roleInfo) {
        if(sdkDisabled){
            return;
        }
        if (context == null){
            return;
        }
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (checkSdkInitDefault()) {
                    RoleInfoReportCommand cmd = new RoleInfoReportCommand();
                    cmd.setCommandParams(roleInfo);
                    CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);
                }
            }
        });
    }

    public void releaseAssistView() {
        if (assistViewManager != null) {
            assistViewManager.release();
        }
    }

    /**
     * With appType 0 or 2 it only releases the assist view. Otherwise it sends
     * ClientRequestLogoutCommand when the plugin version is at least 1500 or a user is stored. For
     * example, a plugin at 1200 with no stored user sends nothing.
     */
    public void requestLogout(final int pushCode) {
        if (appType == 0 || appType == 2) {
            if (assistViewManager != null) {
                assistViewManager.release();
            }
            return;
        }
        if (context == null) {
            return;
        }

        boolean isLogin = (UserInfoStore.getInstance().getUserInfo(context.getPackageName()) != null);
        LOG.i("UnionManager", "requestLogout, requestCode = " + pushCode + ", isLogin = " + isLogin);
        if (1500 <= Helpers.getAppVersionCode(context, "com.vivo.sdkplugin")
                || isLogin) {
            ClientRequestLogoutCommand cmd = new ClientRequestLogoutCommand();
            cmd.setCommandParams(pushCode);
            CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);
        }
    }

    /**
     * Fails every open pay callback with -100, which notifyPayResult delivers, and clears the map.
     * It fails pending phone-number and channel queries with "-1". When an Activity is resumed, it
     * may re-show the assist view. It always drops the session cache for this package. One try
     * covers all steps, so an exception skips the ones after it.
     */
    public void onRemoteServiceDisconnect() {
        // Captured before the callbacks run, so game code in them cannot change the resume
        // decision.
        final boolean isResume = ActivityMonitor.getInstance().getResumedActivity() != null;
        LOG.i("UnionManager", "onRemoteServiceDisconnect, to callback pay UNKNOWN, isResume = " + isResume);
        try {
            for (Map.Entry<String, VivoPayCallback> entry : pendingPayCallbacks.entrySet()) {
                String id = entry.getKey();
                VivoPayCallback cb = entry.getValue();
                // The result carries the map key as its transNo. For keyed-by-cp-order entries
                // that is the cp order number.
                OrderResultInfo r = new OrderResultInfo.Builder().transNo(id).build();
                notifyPayResult(-100, r, cb);
            }
            pendingPayCallbacks.clear();

            if (phoneNumCallback != null) {
                onGetPhoneNumResult("-1", "service disconnect", null, null);
            }

            if (msChannelCallback != null) {
                onGetMsChannelResult("-1", "service disconnect", null);
            }

            Invoker inv  = invoker.getInvoker();
            // Re-shows the assist view at most 5 times over the process lifetime. The invoker must
            // be a ClientInvoker that is not resuming, and some Activity must be resumed.
            if (inv instanceof ClientInvoker && isResume && !((ClientInvoker) inv).isResuming()
                    && assistRetryCount < 5) {
                assistRetryCount++;
                LOG.d("UnionManager", "onRemoteServiceDisconnect, isResuming is true, to show AssitView");
                autoShowAssistView("[Client Resume Then Disconnect]");
            }

            SessionCache.getInstance().clear(packageName);
        } catch (Exception e) {
            LOG.e("UnionManager", "onRemoteServiceDisconnect error " + e);
        }
    }

    private int getCurrentAppType() {
        return appType;
    }

    /**
     * The init check used by user-facing actions; it can show a toast when the connection is not
     * ready.
     */
    private boolean checkSdkInitDefault() {
        return checkSdkInit(true);
    }

    /**
     * Runs on the UI thread and reports failures through errCode. "2" means a null context or an
     * empty cpServiceTag, "1" a failed device check, "3" not ready, "4" no "phoneNumQuery"
     * ability, and "5" no stored user. Only after all checks does it store the callback and send
     * the query with cpServiceTag as the open id.
     */
    public void queryPhoneNumResult(final Context context, final String cpServiceTag, final SdkCallback callback) {
        if(sdkDisabled){
            return;
        }
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                HashMap<String, String> resultMap = new HashMap<String, String>();
                if (context == null || TextUtils.isEmpty(cpServiceTag)) {
                    LOG.e("UnionManager", "queryPhoneNumResult: context or openId is null");
                    if (callback != null) {
                        resultMap.put("errCode", "2");
                        resultMap.put("errInfo", "context is null");
                        callback.onSdkResult(resultMap);
                    }
                    return;
                }
                if (!Helpers.isVivoMobile()) {
                    LOG.e("UnionManager", "queryPhoneNumResult: is not vivo phone");
                    if (callback != null) {
                        resultMap.put("errCode", "1");
                        resultMap.put("errInfo", "not vivo phone");
                        callback.onSdkResult(resultMap);
                    }
                    return;
                }
                if (!checkSdkInit(false)) {
                    LOG.e("UnionManager", "queryPhoneNumResult: is not init");
                    if (callback != null) {
                        resultMap.put("errCode", "3");
                        resultMap.put("errInfo", "not init");
                        callback.onSdkResult(resultMap);
                    }
                    return;
                }
                if (!CommandClient.getInstance().checkApkAbility("phoneNumQuery")) {
                    LOG.e("UnionManager", "queryPhoneNumResult: current union apk not support");
                    if (callback != null) {
                        resultMap.put("errCode", "4");
                        resultMap.put("errInfo", "current union apk not support");
                        callback.onSdkResult(resultMap);
                    }
                    // For the unsupported case it also opens client page type "1" on the resumed
                    // Activity.
                    jumpToActivity(null, "1");
                    return;
                }

                if (UserInfoStore.getInstance().getUserInfo(context.getPackageName()) == null) {
                    LOG.e("UnionManager", "queryPhoneNumResult: is not login");
                    if (callback != null) {
                        resultMap.put("errCode", "5");
                        resultMap.put("errInfo", "is not login");
                        callback.onSdkResult(resultMap);
                    }
                    return;
                }
                phoneNumCallback = callback;

                QueryPhoneNumCommand cmd = new QueryPhoneNumCommand();
                cmd.setOpenId(cpServiceTag);
                CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);

            }
        });
    }

    /**
     * Not gated by sdkDisabled, unlike its siblings. Codes "2", "1", "3" and "4" mean null
     * context, failed device check, not ready, and no "msChannelQuery" ability. The device and
     * ability failures also upload report "442" with result "-1" or "-2".
     */
    public void queryMsChannelResult(final Context context, final SdkCallback callback) {
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                HashMap<String, String> resultMap = new HashMap<String, String>();
                if (context == null) {
                    LOG.e("UnionManager", "queryMsChannelResult: context is null");
                    if (callback != null) {
                        resultMap.put("errCode", "2");
                        resultMap.put("errInfo", "context is null");
                        callback.onSdkResult(resultMap);
                    }
                    return;
                }
                if (!Helpers.isVivoMobile()) {
                    LOG.e("UnionManager", "queryMsChannelResult: is not vivo phone");
                    if (callback != null) {
                        resultMap.put("errCode", "1");
                        resultMap.put("errInfo", "not vivo phone");
                        callback.onSdkResult(resultMap);
                    }
                    HashMap<String, String> reportParams = new HashMap<String, String>();
                    reportParams.put("key", "442");
                    reportParams.put("result", "-1");
                    LogUploader.report(reportParams, context);
                    return;
                }
                if (!checkSdkInit(false)) {
                    LOG.e("UnionManager", "queryMsChannelResult: is not init");
                    if (callback != null) {
                        resultMap.put("errCode", "3");
                        resultMap.put("errInfo", "not init");
                        callback.onSdkResult(resultMap);
                    }
                    return;
                }
                if (!CommandClient.getInstance().checkApkAbility("msChannelQuery")) {
                    LOG.e("UnionManager", "queryMsChannelResult: current union apk not support");
                    if (callback != null) {
                        resultMap.put("errCode", "4");
                        resultMap.put("errInfo", "current union apk not support");
                        callback.onSdkResult(resultMap);
                    }
                    HashMap<String, String> reportParams = new HashMap<String, String>();
                    reportParams.put("key", "442");
                    reportParams.put("result", "-2");
                    LogUploader.report(reportParams, context);
                    return;
                }
                // Overwrites any earlier query's callback. The reply or a disconnect clears it.
                msChannelCallback = callback;

                QueryMsChannelCommand cmd = new QueryMsChannelCommand();
                CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);

            }
        });
    }

    /**
     * Throws on a null handler. The handler is stored before the checks so that onSecretaryEnable
     * can reach it. It gets (false, 2) when secretaries are unsupported and (false, 1) when the
     * connection is not ready. Neither outcome is parked for replay.
     */
    public void registerSecretaryHandler(Context context, SecretaryHandler handler) {
        if(sdkDisabled){
            return;
        }
        if (handler == null) {
            throw new RuntimeException("SecretaryUnreadHandler not null");
        }
        this.secretaryHandler = handler;
        if (checkSdkInit(false)) {
            if (!assistViewManager.isSecretarySupported()) {
                this.secretaryHandler.onSecretaryEnable(false, 2);
                return;
            }
            registerSecretaryCommand();
        } else {
            this.secretaryHandler.onSecretaryEnable(false, 1);
        }

    }

    /**
     * Updates are dropped until registerSecretaryCommand has set secretaryAccessible.
     */
    public void onSecretaryUnreadChanged(int count) {
        if (!secretaryAccessible) {
            LOG.e("UnionManager", "onSecretaryUnreadChanged mIsAccessSecretary is false");
            return;
        }
        secretaryHandler.onMessageCountChanged(count);
    }

    public void onSecretaryEnable(boolean enable, int code) {
        // Local copy so that the null check and the call use the same handler.
        SecretaryHandler handler = secretaryHandler;
        if (handler != null) {
            handler.onSecretaryEnable(enable, code);
        }
    }

    /**
     * Turns a dismissed exit dialog into onExitCancel and clears the one-shot callback.
     */
    public void onUnionExitDialogDismiss(String pkgName) {
        LOG.d("UnionManager", "onUnionExitDialogDismiss, pkgName = " + pkgName);
        if (exitCallback != null) {
            exitCallback.onExitCancel();
            exitCallback = null;
        }
    }

    /**
     * Sends logout request 20000 before confirming the exit to the game. The assist view is
     * released even when no exit callback is waiting.
     */
    public void onUnionExitDialogExitConfirm(String pkgName) {
        LOG.d("UnionManager", "onUnionExitDialogExitConfirm, pkgName = " + pkgName);
        if (exitCallback != null) {
            requestLogout(20000);
            exitCallback.onExitConfirm();
            exitCallback = null;
        }
        if (assistViewManager != null) {
            assistViewManager.release();
        }
    }

    public void onUserLoginCancel(String pkgName) {
        LOG.i("UnionManager", "onUserLoginCancel--");
        // Code 1 falls into notifyLoginResult's cancel branch. Type -1 is unused there.
        notifyLoginResult(1, null, -1);

        LogUploader.report(context, "197", "1", pkgName);
    }

    /**
     * A login reported by the service. It notifies the game and uploads report "197" with type
     * "0".
     */
    public void onUserLogin(UserInfo userInfo) {
        onUserLoginInternal(userInfo, false, "0");
    }

    /**
     * Shows the assist view, binds account monitoring, records the login state, and sends
     * ClientLoginCommand. When byClient is true the login is a client restore: the game is not
     * notified and no "197" report is sent.
     */
    public void onUserLoginInternal(UserInfo userInfo, boolean byClient, String type) {
        LOG.i("UnionManager", "onUserLogin--, restoreByclient = " + byClient);
        if (context == null){
            return;
        }

        autoShowAssistView("[Account Login]");
        AccountMonitor.getInstance().bind(context, packageName);
        AccountStateManager.getInstance().onLogin(packageName);

        ClientLoginCommand cmd = new ClientLoginCommand();
        // The token comes from AccountInfo at this point. notifyLoginResult, which runs below, is
        // what writes a new token there.
        cmd.setCommandParams(AccountInfo.getInstance(context).getUserToken(), byClient);
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);

        if (!byClient) {
            notifyLoginResult(0, userInfo, -1);

            LogUploader.report(context, "197", "0", type);
        }
    }

    /**
     * Runs only while a real-name fill callback is waiting. Boolean.parseBoolean maps "true" in
     * any case to status 1. Any other text, or null, gives 2.
     */
    public void onFillRealNameInfo(String pkgName, String result) {
        LOG.d("UnionManager", "onFillRealNameInfo, pkgName = " + pkgName + "--result:" + result);
        if (fillRealNameCallback != null) {
            if (result != null) {
                if (Boolean.parseBoolean(result)) {
                    onRealNameStatus(1);
                } else {
                    onRealNameStatus(2);
                }
            } else {
                onRealNameStatus(2);
            }
        }
    }

    /**
     * cpCode picks the key. For example, with cpCode true the callback stored under the cp order
     * number gets result 0, and that entry is then removed.
     */
    public void onPaySuccess(OrderResultInfo result, boolean cpCode) {
        LOG.d("UnionManager", "onPaySuccess, " + result.toString());

        String callbackKey = cpCode ? result.getCpOrderNumber() : result.getTransNo();
        notifyPayResult(0, result, pendingPayCallbacks.get(callbackKey));
        onVivoPayFinish(callbackKey);
    }

    /**
     * The code string becomes the result: "6000" gives 6000, while null, "" or "abc" give -100.
     * The entry is removed even when no callback was found.
     */
    public void onPayFailed(OrderResultInfo result, String code, boolean cpCode) {
        LOG.d("UnionManager", "onPayFailed, " + result.toString() + ", resultCode = " + code);

        String callbackKey = cpCode ? result.getCpOrderNumber() : result.getTransNo();
        VivoPayCallback callback = pendingPayCallbacks.get(callbackKey);
        if(callback != null){
            int resultCode = -100;
            try {
                if (!TextUtils.isEmpty(code)) {
                    resultCode = Integer.valueOf(code);
                }
            } catch (NumberFormatException e) {
                LOG.i("UnionManager", e.toString());
            }
            notifyPayResult(resultCode, result, callback);
        }
        onVivoPayFinish(callbackKey);
    }

    /**
     * Always reports -1 to the game. isFront appears only in the log.
     */
    public void onPayCancel(OrderResultInfo result, boolean isFront, boolean cpCode) {
        LOG.d("UnionManager", "onPayCancel, " + result.toString() + ", isSame = " + isFront);

        String callbackKey = cpCode ? result.getCpOrderNumber() : result.getTransNo();
        notifyPayResult(-1, result, pendingPayCallbacks.get(callbackKey));

        onVivoPayFinish(callbackKey);
    }

    /**
     * Runs after the invoker finishes connecting. Before privacy consent it only stores the code.
     * A non-zero code or a null context stops it. Otherwise it initialises the stores and the
     * command channel, sends launch and reconnect commands, restores a stored login, starts
     * helpers and the exit hook, shows the assist view, and finally replays the parked call.
     */
    public void onSdkInitFinished(int code) {
        LOG.i("UnionManager", "onSdkInitailed, sdk info:\n\tinitCode = " + code
                + "\n\tinvoker = " + invoker.getInvoker()
                + "\n\tappType = " + getAppType(context, context.getPackageName())
                + "\n\tsdkVersion = 4931\n\tsdkVerName = 4.9.3.1"
                + "\n\tclientPkg = " + context.getPackageName());

        // Until privacy is passed, the code is handed to PrivacyManager and nothing else is set
        // up.
        if (!PrivacyManager.getInstance().getPassed()) {
            LOG.i("UnionManager", "onSdkInitFinished, not pass privacy return");
            PrivacyManager.getInstance().setStatus(code);
            return;
        }

        if (code != 0) {
            return;
        }
        if (context == null){
            return;
        }

        // UserInfoStore must be initialised before the stored login is read below. CommandClient
        // must be initialised before the invoker is attached and before commands are sent.
        UserInfoStore.getInstance().init(context);
        CommandClient.getInstance().init(context);
        CommandClient.getInstance().onInvokerChanged(invoker.getInvoker());
        ClientLaunchCommand cmd = new ClientLaunchCommand();
        cmd.setParams(SdkInfo.getInstance().getLaunchInfo(), Helpers.formatPackageVersion(context));
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);
        // The reconnect command follows the launch command on the same channel, in this order.
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), new ClientReconnectRemoteCommand());

        UserInfo info = UserInfoStore.getInstance().getUserInfo(context.getPackageName());
        // Restores the service-side login only when a user is stored for this package.
        if (info != null) {
            LOG.d("UnionManager", "onSdkInitFinished, login opid=" + info.getOpenId());
            RestoreLoginStateCommand rsCmd = new RestoreLoginStateCommand();
            rsCmd.setCommandParams(info);
            // parent
            if (info.hasParentOpenId()) {
                UserInfo pnInfo = UserInfoStore.getInstance()
                        .getParentUserInfo(info.getParentOpenId());
                if (pnInfo != null) {
                    LOG.d("UnionManager", "onSdkInitFinished, prt opid=" + pnInfo.getOpenId());
                    rsCmd.addParentParam(pnInfo);
                }
            }
            CommandClient.getInstance().sendCommandToServer(context.getPackageName(), rsCmd);
        }

        assistViewManager.reset();
        LogUploader.init(context);

        // sdkHelper runs only for appType 0 and 1, as in the lifecycle listener.
        if (appType == 0 || appType == 1) {
            sdkHelper.start();
        }

        // The hook thread is created only once. A later onSdkInitFinished registers the same
        // thread again; Runtime rejects an already-registered hook by throwing, and the catch logs
        // it.
        if (shutdownHookThread == null) {
            shutdownHookThread = ThreadUtils.sThreadFactory.newThread(new Runnable() {
                @Override
                public void run() {
                    LOG.i("UnionManager", "HookThread: system exit!");
                    autoHideAssistView(packageName, 0L, "[JVM Exit]");
                }
            });
        }
        try {
            Runtime.getRuntime().addShutdownHook(shutdownHookThread);
        } catch (Exception e) {
            LOG.e("UnionManager", "onSdkInitFinished, addShutdownHook exception: ", e);
        }

        autoShowAssistView("[Show Default]");

        // Runs last so the replayed call sees a finished setup and a connection state of 0.
        dispatchPendingAction();
    }

    /**
     * Null-safe: returns null before initSdk has created the holder.
     */
    public Invoker getInvoker() {
        InvokerHolder holder = invoker;
        return holder == null ? null : holder.getInvoker();
    }

    public Activity getResumedActivity() {
        return ActivityMonitor.getInstance().getResumedActivity();
    }

    public void onVibrateStatus(int status) {
        if(sdkDisabled){
            return;
        }
        // One-shot: the callback is cleared after its first status, so a later reply with no new
        // query is dropped.
        VibrateStatusCallback callback = vibrateStatusCallback;
        if (null != callback) {
            callback.onReceivedVibrateStatus(status);
            vibrateStatusCallback = null;
        }
    }

    /**
     * Throws when context is null, or when it is called outside the app's own package. It returns
     * true only for connection state 0. For example, state 1 warns (and toasts if asked) and
     * returns false. State 2 returns false with no warning. Any other state, such as 3, also warns
     * and posts a reconnect.
     */
    private boolean checkSdkInit(boolean showToast) {
        if (this.context == null) {
            throw new IllegalArgumentException("vivo sdk not initailed yet!");
        }

        final int initCode = invoker.getState();
        if (initCode != 2 && initCode != 0) {
            if (showToast) {
                Toast.makeText(this.context,
                        Strings.getString(
                                "vivo%e6%9c%8d%e5%8a%a1%e5%ae%89%e5%85%a8%e6%8f%92%e4%bb%b6%e5%88%9d%e5%a7%8b%e5%8c%96%e5%a4%b1%e8%b4%a5%ef%bc%8c%e8%af%b7%e5%92%a8%e8%af%a2vivo%e6%b8%b8%e6%88%8f%e4%b8%ad%e5%bf%83%e5%ae%a2%e6%9c%8d"),
                        Toast.LENGTH_SHORT).show();
            }

            LOG.w("UnionManager", "vivo sdk not initailed yet, code = "
                    + initCode, new Throwable());
        }

        // Compares the stored package name with the context's package, so a call from another
        // package throws.
        if (!isCurrentApp(this.context)) {
            throw new IllegalArgumentException("Can not invoker in Server Process!");
        }

        // States 0, 1 and 2 are left alone. Any other state posts invoker.connect() to the
        // handler.
        if (initCode != 0 && initCode != 2 && initCode != 1) {
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    LOG.i("UnionManager", "checkSdkInit, reinit, initCode = " + initCode);

                    invoker.connect();
                }
            });
        }

        return initCode == 0;
    }

    /**
     * Stores the client at once, even when it is null. Then, on the handler, it replays buffered
     * registrations: the miss-order handler, account callbacks with live Activities, community and
     * real-name requests, a pending login, and a vibrate query. A throwable logs and skips the
     * remaining replays.
     */
    public void setSdkClient(final ISdkClient client) {

        sdkClient = client;

        if (client == null) {
            return;
        }

        postToHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    if(missOrderHandler != null){
                        client.registerOrderResultEventHandler(context, missOrderHandler);
                    }

                    Iterator<VivoAccountCallback> iterator = accountActivities.keySet().iterator();
                    while (iterator.hasNext()) {
                        VivoAccountCallback cb = iterator.next();
                        SoftReference<Activity> ref = accountActivities.get(cb);
                        Activity acty = ref == null ? null : ref.get();
                        if (acty != null) {
                            client.registerAccountCallback(acty, cb);
                        }
                    }
                    // The Activity map is cleared after replay, including entries whose Activity
                    // was already collected.
                    accountActivities.clear();

                    if (communityCallback != null) {
                        client.requestCommunityInfo(communityCallback);
                    }

                    if (realNameInfoCallback != null) {
                        Activity acty = realNameActivity != null ? realNameActivity.get() : null;
                        if (acty != null) {
                            client.getRealNameInfo(acty, realNameInfoCallback);
                        }
                    }
                    // realNameActivity is nulled here but realNameInfoCallback is kept, so
                    // onGetRealNameInfo can still deliver to it.
                    realNameActivity = null;

                    if (pendingLoginInfo != null) {
                        Activity acty = pendingLoginActivity != null ? pendingLoginActivity.get() : null;
                        if (acty != null) {
                            client.registerLoginInfo(acty,
                                    pendingLoginInfo.getOpenId(),
                                    pendingLoginInfo.getAuthToken(),
                                    pendingLoginInfo.resolveUserName(),
                                    pendingLoginInfo.getSecretKey());
                        }
                    }
                    // Only the Activity reference is cleared; pendingLoginInfo is kept.
                    pendingLoginActivity = null;

                    if (vibrateStatusCallback != null) {
                        client.queryVibrateStatus(vibrateStatusCallback);
                    }
                } catch (Throwable e) {
                    LOG.e("UnionManager", "setVisitorClient err", e);
                }
            }
        });
    }

    /**
     * Does nothing before initSdk or when the connection state is already 0; otherwise starts a
     * connect.
     */
    public void invokerInit() {
        if(invoker != null){
            if (invoker.getState() == 0) {
                LOG.d("UnionManager", "invokerInit, has initialized, return");
                return;
            }
            invoker.connect();
        }
    }

    /**
     * A second call only flushes logs and returns, because context is already set. The first call
     * stores the application context, copies config, and builds the handler, helper, assist-view
     * manager and invoker. It connects only once privacy has passed. It then hooks activity
     * lifecycle and configuration callbacks.
     */
    public void initSdk(Context ctx, String apiKey, boolean check, VivoConfigInfo info) {
        LogController.ensureCommonTags(context);

        if (this.context != null) {
            LOG.w("UnionManager", "vivo sdk has initailed!");
            LogController.flushCommonLogs(false, context);
            return;
        }

        // Keeping the application context means no Activity is held for the life of the singleton.
        context = ctx.getApplicationContext();
        settingsEnabled = true;
        ShortcutGate.getInstance().init(ctx, apiKey, info);
        selfCheckEnabled = info.isSelfCheck();
        appType = info.getAppType();
        packageName = this.context.getPackageName();

        LOG.i("UnionManager", "CP invoke init, pkg = " + packageName);
        handler = new Handler(this.context.getMainLooper());

        sdkHelper = new SdkHelper(this.context, appType);
        assistViewManager = new AssistViewManager(this.context);

        invoker = new InvokerHolder(this.context, apiKey, appType);
        // Without prior consent, the invoker is created but not connected.
        if (PrivacyManager.getInstance().getPassed()) {
            invoker.connect();
        }

        // A privacy consent stored in ModelStateStore is applied to PrivacyManager here, after the
        // connect decision above.
        if (ModelStateStore.getInstance(ctx).isPrivacyPassed(ctx.getPackageName(), false)) {
            PrivacyManager.getInstance().pass(ctx);
        }

        // The cast holds because getApplicationContext returns the Application on Android.
        ActivityMonitor.getInstance().init((Application) context);
        registerCallbacks();
    }

    /**
     * Registration runs on the handler, so a callback registered before initSdk is lost, since
     * postToHandler drops it. The Activity is kept only for the ISdkClient replay.
     */
    public void registerAccountCallback(final Activity activity, final VivoAccountCallback callback) {
        if(sdkDisabled){
            return;
        }
        if (callback == null) return;

        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (accountCallbacks == null) {
                    accountCallbacks = new HashSet<VivoAccountCallback>();
                }
                accountCallbacks.add(callback);

                if (activity != null) {
                    accountActivities.put(callback, new SoftReference<Activity>(activity));
                }
            }
        });
    }

    /**
     * When the connection is ready it stores the callback and sends RequestCommunityCommand. A
     * ClientInvoker that is resuming instead gets an immediate (false, null, null) result and the
     * slot is cleared.
     */
    public void requestCommunityInfo(final VivoCommunityCallback callback) {
        if (sdkDisabled) {
            return;
        }
        if (context == null) {
            return;
        }
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (checkSdkInitDefault()) {
                    communityCallback = callback;
                    Invoker inv = invoker.getInvoker();
                    if (inv instanceof ClientInvoker && ((ClientInvoker) inv).isResuming()) {
                        communityCallback.onCommunityResult(false, null, null);
                        communityCallback = null;
                        return;
                    }
                    RequestCommunityCommand cmd = new RequestCommunityCommand();
                    CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);
                }
            }
        });
    }

    /**
     * Replaces the single auth listener before sending, so only the latest caller hears
     * onAccountAuthResult. The packageName parameter hides the field.
     */
    public void sendCommandWithAuth(BaseCommand cmd, AuthCallback listener, final String packageName) {
        if(sdkDisabled){
            return;
        }
        accountListener = listener;
        CommandClient.getInstance().sendCommandToServer(packageName, cmd);
    }

    /**
     * Replaces the single pay listener before sending, so only the latest caller hears
     * onPayInfoChanged.
     */
    public void sendCommandWithPayListener(BaseCommand cmd, PayListener listener, final String packageName) {
        if(sdkDisabled){
            return;
        }
        payListener = listener;
        CommandClient.getInstance().sendCommandToServer(packageName, cmd);
    }

    public void onAccountAuthResult(int code) {
        if (sdkDisabled) {
            return;
        }
        AuthCallback listener = accountListener;
        if (listener != null) {
            listener.onResult(code);
        }
    }

    /**
     * Posts to the handler. Once the connection is ready, plugins at version 640 or lower get an
     * immediate ("code", "-1", "") reply. Newer ones get a VivoUnionCommand, and the callback
     * waits under the code key for onCallbackResult.
     */
    public void sendCommand(final Context context,final String code,final String value, final VivoCallback callback){

        LOG.d("UnionManager", "sdk send comand, code = " + code);

        if(sdkDisabled){

            return;
        }

        if (context == null){
            return;
        }

        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (checkSdkInitDefault()) {
                    int versionCode = Helpers.getAppVersionCode(context, "com.vivo.sdkplugin");
                    if(versionCode <= 640){
                        callback.onCallbackResult(code,"-1","");
                        return;
                    }
                    pendingVivoCallbacks.put(code, callback);
                    VivoUnionCommand cmd = new VivoUnionCommand();
                    cmd.setCommandParams(code, value);
                    CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);
                }
            }
        });
    }

    /**
     * Builds one ShortcutInfo per usable item and publishes them in one batch. Type 1 items are
     * skipped unless ShortcutStorage allows them, and items without a title or link are skipped.
     * If the system rejects the batch, it retries once after 3 seconds. Only an accepted first
     * attempt calls back with 1; an empty batch, a retry or an exception gives no callback.
     */
    public void addDynamicShortcuts(final Context context,final List<ShortcutItem> shortcuts, final DynamicShortcutsCallback callback){
        if (sdkDisabled) {
            return;
        }
        final List<ShortcutInfo> shortcutInfoList = new ArrayList<ShortcutInfo>();
        for (int i = 0; i < shortcuts.size(); i++) {
            ShortcutItem item = shortcuts.get(i);
            // type 1 items are only shown when storage allows them
            if (1 == item.getType()) {
                if (!ShortcutStorage.checkAllowed(context)) {
                    continue;
                }
            }
            if(TextUtils.isEmpty(item.getTitle()) || TextUtils.isEmpty(item.getLink())){
                continue;
            }
            Intent intent = new Intent(context, ShortcutsRouterActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK with CLEAR_TASK starts the router in a fresh task, clearing any existing
            // task for it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setPackage(context.getPackageName());
            intent.putExtra("linkAddr", item.getLink());
            intent.putExtra("gameCenterVersionRange", item.getVersionRange());
            intent.putExtra("gameCenterVersionExclude", item.getVersionExclude());
            intent.putExtra("effectiveAfter", item.getEffectiveAfter());
            intent.putExtra("effectiveBefore", item.getEffectiveBefore());
            Icon icon;
            // Uses the item's bitmap when present; otherwise the default icon resource chosen by
            // title.
            if (item.getIcon() != null) {
                icon = Icon.createWithBitmap(item.getIcon());
            } else {
                icon = Icon.createWithResource(context, ResourceUtils.getIconDefaultResId(context, item.getTitle()));
            }
            // The "vivo_union_shortcut_" id prefix is how removeDynamicShortcuts and the count in
            // onDynamicShortcutsStatusChanged tell union shortcuts from the game's own. The rank is
            // the index in the input list, so skipped items leave gaps in the ranks.
            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, "vivo_union_shortcut_" + item.getId())
                    .setShortLabel(item.getTitle())
                    .setLongLabel(item.getTitle())
                    .setRank(i)
                    .setIcon(icon)
                    .setIntent(intent)
                    .build();
            shortcutInfoList.add(shortcutInfo);
        }
        try {
            if (!shortcutInfoList.isEmpty()) {
                final ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
                if(shortcutManager.addDynamicShortcuts(shortcutInfoList)){
                    LOG.d("UnionManager", "addDynamicShortcuts Success " + shortcutInfoList.size());
                    if (callback != null) {
                        callback.onDynamicShortcutsStatus(1);
                    }
                } else {
                    // The retry's result is not checked and the callback is not told about it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shortcutManager.addDynamicShortcuts(shortcutInfoList);
                        }
                    }, 3000L);
                }
            }
        } catch (Exception e) {
            LOG.e("UnionManager", "addDynamicShortcuts error", e);
        }
    }

    public void setSdkDisabled(boolean disabled) {
        this.sdkDisabled = disabled;
    }

    /**
     * Keeps the size in memory and persists it through AccountInfo, so autoShowAssistView can
     * reload it after a restart.
     */
    public void setAssistViewSize(int width, int height) {
        if (windowSize == null) {
            windowSize = new int[2];
        }
        windowSize[0] = width;
        windowSize[1] = height;

        AccountInfo.getInstance(context).setWindowSize(width, height);
    }

    public void onAssistSwitch(int pushCode, boolean beShow) {
        assistViewManager.onAssistSwitch(pushCode, beShow);
    }

    public void onAssistState(boolean ver, boolean swt, int pushCode) {
        assistViewManager.onAssistState(ver, swt, pushCode);
    }

    public void onCallbackResult(String key, String code, String msg) {
        // One-shot: the entry is removed whether or not a callback was found.
        VivoCallback cb = pendingVivoCallbacks.get(key);
        if(cb != null){
            cb.onCallbackResult(key,code,msg);
        }
        pendingVivoCallbacks.remove(key);
    }

    public void onCommunityResult(boolean isShown, String type, String typeData) {
        if(sdkDisabled){
            return;
        }
        // One-shot: the callback is cleared after its first result.
        if(communityCallback != null){
            communityCallback.onCommunityResult(isShown, type, typeData);
            communityCallback = null;
        }
    }

    /**
     * Builds a result map holding only non-empty values and delivers it once. errCode "0" is
     * reported as result "1" with the channel, "5" as "-4" and "7" as "-3". Other codes are
     * delivered but not reported.
     */
    public void onGetMsChannelResult(String errCode, String errInfo, String msChannel) {
        try {
            if (msChannelCallback != null) {
                LOG.d("UnionManager", "onGetMsChannelResult, channel = " + msChannel);
                HashMap<String, String> resultMap = new HashMap<String, String>();
                resultMap.put("errCode", errCode);
                if (!TextUtils.isEmpty(msChannel)) {
                    resultMap.put("ms_channel", msChannel);
                }
                if (!TextUtils.isEmpty(errInfo)) {
                    resultMap.put("errInfo", errInfo);
                }
                msChannelCallback.onSdkResult(resultMap);
                msChannelCallback = null;

                if (TextUtils.equals(errCode, "0") || TextUtils.equals(errCode, "5")
                        || TextUtils.equals(errCode, "7")) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("key", "442");
                    if (TextUtils.equals(errCode, "0")) {
                        params.put("result", "1");
                        params.put("ms_channel_info", msChannel);
                    }
                    if (TextUtils.equals(errCode, "5")) {
                        params.put("result", "-4");
                    }
                    if (TextUtils.equals(errCode, "7")) {
                        params.put("result", "-3");
                    }
                    LogUploader.report(params, context);
                }
            }
        } catch (Throwable e) {
            LOG.e("UnionManager", "onGetMsChannelResult", e);
        }
    }

    /**
     * Delivers a map holding errCode plus whichever of the number, auth value and errInfo are
     * non-empty, then clears the one-shot callback.
     */
    public void onGetPhoneNumResult(String errCode, String errInfo, String phoneNum, String phoneAuth) {
        try {
            if (phoneNumCallback != null) {
                HashMap<String, String> resultMap = new HashMap<String, String>();
                resultMap.put("errCode", errCode);
                if (!TextUtils.isEmpty(phoneNum)) {
                    resultMap.put("phone_num", phoneNum);
                }
                if (!TextUtils.isEmpty(phoneAuth)) {
                    resultMap.put("phone_auth", phoneAuth);
                }
                if (!TextUtils.isEmpty(errInfo)) {
                    resultMap.put("errInfo", errInfo);
                }
                phoneNumCallback.onSdkResult(resultMap);
                phoneNumCallback = null;
            }
        } catch (Throwable e) {
            LOG.e("UnionManager", "onGetPhoneNumResult", e);
        }
    }

    /**
     * Sends CancelVibrateCommand on the handler once the connection is ready and vibration is
     * supported. Otherwise it logs or returns silently, with no callback.
     */
    public void cancelVibrate() {
        if (sdkDisabled) {
            return;
        }

        postToHandler(new Runnable() {

            @Override
            public void run() {
                if (checkSdkInitDefault()) {

                    if (!assistViewManager.isGameVibrateSupported()) {
                        LOG.w("UnionManager", "cancelVibrate is not support, please update the apk version");
                        return;
                    }

                    CancelVibrateCommand cmd = new CancelVibrateCommand();
                    CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);
                }
            }
        });
    }

    /**
     * Runs on the UI thread and reports through the callback. -1 means disabled or null context,
     * -9 no privacy consent, -3 a failed device check, and -4 the config switch is "0". -5 means
     * no free slots, and 1 means shortcuts were removed. On the create path with free slots, the
     * result comes later from the data loader.
     */
    public void onDynamicShortcutsStatusChanged(final Context context, final boolean createFlag, final DynamicShortcutsCallback callback){
        if (sdkDisabled) {
            if (null != callback) {
                callback.onDynamicShortcutsStatus(-1);
            }
            return;
        }
        SafetyTask safetyTask = new SafetyTask() {
            @Override
            public void doTask() {
                // Recorded before any check, so the flag holds the last request even when it
                // fails.
                dynamicShortcutsFlag = createFlag;
                if (context == null) {
                    LOG.e("UnionManager", "setDynamicShortcuts: SDK is not init");
                    if (callback != null) {
                        callback.onDynamicShortcutsStatus(-1);
                    }
                    return;
                }
                if (!PrivacyManager.getInstance().getPassed()) {
                    LOG.e("UnionManager", "setDynamicShortcuts: NOT agree game policy, should call after VivoUnionSDK.onPrivacyAgreed()");
                    if (callback != null) {
                        callback.onDynamicShortcutsStatus(-9);
                    }
                    return;
                }
                if (!Helpers.isVivoMobile()) {
                    LOG.e("UnionManager", "setDynamicShortcuts: is not vivo phone");
                    if (callback != null) {
                        callback.onDynamicShortcutsStatus(-3);
                    }
                    return;
                }
                // A missing config defaults to "1", meaning enabled. Only an explicit "0" disables
                // shortcuts and removes existing ones.
                String shortcutSwitch = ConfigManager.getInstance().getConfig("contextMenuSwitch", "1");
                if ("0".equals(shortcutSwitch)) {
                    LOG.e("UnionManager", "setDynamicShortcuts: close DynamicShortcuts");
                    removeDynamicShortcuts(context);
                    if (callback != null) {
                        callback.onDynamicShortcutsStatus(-4);
                    }
                    return;
                }
                if(createFlag){
                    int remainShortcutCount = 0;
                    try {
                        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
                        int manifestShortcutsNum = shortcutManager.getManifestShortcuts().size();
                        List<ShortcutInfo> dynamicShortcutInfoList = shortcutManager.getDynamicShortcuts();
                        List<ShortcutInfo> gameDynamicShortcutInfoList = new ArrayList<ShortcutInfo>();
                        // Union shortcuts, found by their id prefix, are excluded so that they do
                        // not count against the game's own.
                        for(ShortcutInfo shortcutInfo : dynamicShortcutInfoList){
                            if(!shortcutInfo.getId().startsWith("vivo_union_shortcut_")){
                                gameDynamicShortcutInfoList.add(shortcutInfo);
                            }
                        }
                        int dynamicShortcutsNum = gameDynamicShortcutInfoList.size();
                        LOG.d("UnionManager", "game already add manifestShortcutsNum " + manifestShortcutsNum + " dynamicShortcutsNum " + dynamicShortcutsNum);
                        int maxAddShortcutCount = shortcutManager.getMaxShortcutCountPerActivity();
                        // For example, with a per-activity maximum of 5, 1 manifest shortcut and 1
                        // game dynamic shortcut: min(4, 5) - 1 - 1 = 2 slots remain for union
                        // shortcuts.
                        remainShortcutCount = Math.min(4, maxAddShortcutCount) - manifestShortcutsNum - dynamicShortcutsNum;
                        LOG.d("UnionManager", "maxAddShortcutCount " + maxAddShortcutCount + " remainShortcutCount " + remainShortcutCount);
                    } catch (Exception e) {
                        LOG.e("UnionManager", "get remainShortcutCount error", e);
                    }
                    // If the query above threw, the count stays 0 and is handled as "no room":
                    // existing union shortcuts are removed and -5 is reported.
                    if (remainShortcutCount <= 0) {
                        LOG.e("UnionManager", "remainShortcutCount <= 0");
                        removeDynamicShortcuts(context);
                        if (callback != null) {
                            callback.onDynamicShortcutsStatus(-5);
                        }
                        return;
                    }
                    loadDynamicShortcutsData(context, remainShortcutCount, callback);
                }else {
                    removeDynamicShortcuts(context);
                    LOG.d("UnionManager", "removeDynamicShortcuts DYNAMIC_SHORTCUTS_OPERATION_SUCCESS");
                    if (callback != null) {
                        callback.onDynamicShortcutsStatus(1);
                    }
                }
            }
        };
        ThreadUtils.runOnUiThread(safetyTask);
    }

    /**
     * Runs on the UI thread. The first registered callback wins and later ones are ignored.
     * Failures arrive through onGameTaskFail with an empty task id: -1 null context, -2 no privacy
     * consent, -3 failed device check, and -4 a negative plugin version code. When disabled, any
     * previously stored callback gets -1, not the new one.
     */
    public void registerGameTaskCallback(final Context context, final GameTaskCallback callback) {
        if (sdkDisabled) {
            if(gameTaskCallback != null){
                gameTaskCallback.onGameTaskFail("", -1);
            }
            return;
        }
        SafetyTask safetyTask = new SafetyTask() {
            @Override
            public void doTask() {
                if (gameTaskCallback != null) {
                    return;
                }
                gameTaskCallback = callback;
                if (context == null) {
                    LOG.e("UnionManager", "registerGameTaskCallback: SDK is not init");
                    gameTaskCallback.onGameTaskFail("", -1);
                    return;
                }
                if (!PrivacyManager.getInstance().getPassed()) {
                    LOG.e("UnionManager", "registerGameTaskCallback: NOT agree game policy, should call after VivoUnionSDK.onPrivacyAgreed()");
                    gameTaskCallback.onGameTaskFail("", -2);
                    return;
                }
                if (!Helpers.isVivoMobile()) {
                    LOG.e("UnionManager", "registerGameTaskCallback: is not vivo phone");
                    gameTaskCallback.onGameTaskFail("", -3);
                    return;
                }
                int versionCode = Helpers.getAppVersionCode(context, "com.vivo.sdkplugin");
                if(versionCode < 0){
                    gameTaskCallback.onGameTaskFail("", -4);
                } else {
                    // On success nothing is called back here; game task events arrive later
                    // through onGameTaskCallback.
                    LOG.d("UnionManager", "registerGameTaskCallback: waiting for game task callback from union apk");
                }
            }
        };
        ThreadUtils.runOnUiThread(safetyTask);
    }

    /**
     * Dispatches on the event type string; unknown types are ignored.
     */
    public void onGameTaskCallback(String type, String taskId, int errorCode) {
        if (sdkDisabled) {
            return;
        }
        if (gameTaskCallback != null) {
            if (TextUtils.equals(type, "onGameTaskStart")) {
                gameTaskCallback.onGameTaskStart(taskId);
            } else if (TextUtils.equals(type, "onGameTaskFail")) {
                gameTaskCallback.onGameTaskFail(taskId,errorCode);
            } else if (TextUtils.equals(type, "onGameTaskEnd")) {
                gameTaskCallback.onGameTaskEnd(taskId,errorCode);
            }
        }
    }

    /**
     * UIUtils.isFastClick drops rapid repeats. With a ready connection and the "gameTask" ability,
     * it sends GameTaskNotifyCommand. Otherwise a registered game task callback gets -5 for no
     * ability or -6 for not ready.
     */
    public void onGameTaskNotify(Context context, GameTaskInfo gameTaskInfo){
        if (sdkDisabled) {
            if(gameTaskCallback != null){
                gameTaskCallback.onGameTaskFail(gameTaskInfo.getId(), -1);
            }
            return;
        }
        if (UIUtils.isFastClick()) {
            return;
        }

        if (checkSdkInit(false)) {
            if (CommandClient.getInstance().checkApkAbility("gameTask")) {
                GameTaskNotifyCommand cmd = new GameTaskNotifyCommand();
                cmd.setCommandParams(gameTaskInfo);
                CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);
            } else {
                LOG.e("UnionManager", "onGameTaskNotify error: union apk version not support");
                if(gameTaskCallback != null){
                    gameTaskCallback.onGameTaskFail(gameTaskInfo.getId(), -5);
                }
            }
        } else {
            LOG.e("UnionManager", "onGameTaskNotify error: SDK is not init");
            if(gameTaskCallback != null){
                gameTaskCallback.onGameTaskFail(gameTaskInfo.getId(), -6);
            }
        }
    }

    /**
     * Unlike other one-shot callbacks, this one is not cleared, so every reply reaches it.
     */
    public void onGetFaceVerifyResult(int result, long timestamp) {
        if (sdkDisabled) {
            return;
        }
        try {
            if (faceVerifyCallback != null) {
                LOG.d("UnionManager", "onGetFaceVerifyResult, code = " + result + ", time = " + timestamp);
                faceVerifyCallback.onGetFaceVerifyResult(result, timestamp);
            }
        } catch (Throwable e) {
            LOG.e("UnionManager", "onGetFaceVerifyResult", e);
        }
    }

    /**
     * A reply with an empty cpSignNo is ignored. Otherwise resultCode is parsed, with empty or
     * non-numeric values becoming -100. The callback is removed from the map and invoked once with
     * the platform's agreement number.
     */
    public void onSignPayResult(String resultCode, String signNo, String cpSignNo){
        if (sdkDisabled) {
            return;
        }
        LOG.d("UnionManager", "onSignPayResult, resultCode=" + resultCode + " ,agreementNo=" + signNo
                + " ,cpAgreementNo=" + cpSignNo);

        if (!TextUtils.isEmpty(cpSignNo)) {
            int code = -100;
            try {
                if (!TextUtils.isEmpty(resultCode)) {
                    code = Integer.valueOf(resultCode);
                }
            } catch (NumberFormatException e) {
                LOG.i("UnionManager", e.toString());
            }
            SignPayResultCallback callback = pendingSignPayCallbacks.remove(cpSignNo);
            if (callback != null) {
                callback.onSignPayResult(code, signNo);
            }
        }
    }

    public void onPayInfoChanged(VivoPayInfo payInfo) {
        if (sdkDisabled) {
            return;
        }
        if(payListener != null){
            payListener.onPayInfoChanged(payInfo);
        }
    }

    /**
     * Drops the Runnable when initSdk has not yet created the handler.
     */
    private void postToHandler(Runnable r) {
        Handler h = handler;
        if (h != null) {
            h.post(r);
        }
    }

    /**
     * In the app's own process this is the local appType. Elsewhere CommandServer answers by key.
     * onSdkInitFinished passes a package name here.
     */
    public static int getAppType(Context context, String apiKey) {
        if (isCurrentApp(context)) {
            return getInstance().getCurrentAppType();
        } else {
            return CommandServer.getInstance(context).getAppType(apiKey);
        }
    }

    /**
     * False when no package name has been stored yet, that is, before initSdk.
     */
    public static boolean isCurrentApp(Context context) {
        String currentPackage = getInstance().getPackageName();
        return !TextUtils.isEmpty(currentPackage) && currentPackage.equals(context.getPackageName());
    }

    /**
     * Uploads report "236" with the status, then invokes and clears the one-shot callback. Callers
     * first check that the callback is set.
     */
    private void onRealNameStatus(int status) {
        if(sdkDisabled){
            return;
        }
        LogUploader.report(context, "236", String.valueOf(status));

        fillRealNameCallback.onRealNameStatus(status);
        fillRealNameCallback = null;
    }

    /**
     * Posts to the handler and stores the Activity and callback once the connection is ready.
     * Version codes 1 to 639 fail at once. Codes of 0 or lower, and 640 upward, send
     * GetRealNameInfoCommand. For example, version 0 sends the command.
     */
    public void onRealNameInfo(final Activity activity, final VivoRealNameInfoCallback callback){
        if(sdkDisabled){
            return;
        }
        if (activity == null) {
            return;
        }
        postToHandler(new Runnable() {
            @Override
            public void run() {

                if(checkSdkInitDefault()){
                    realNameActivity = new SoftReference<Activity>(activity);
                    realNameInfoCallback = callback;

                    int versionCode = Helpers.getAppVersionCode(activity, "com.vivo.sdkplugin");
                    if (versionCode > 0 && versionCode < 640) {
                        if (realNameInfoCallback != null) {
                            realNameInfoCallback.onGetRealNameInfoFailed();
                            realNameInfoCallback = null;
                        }
                    } else {
                        GetRealNameInfoCommand cmd = new GetRealNameInfoCommand();
                        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), cmd);
                    }
                }
            }
        });
    }

    public void onGetRealNameInfo(final boolean isReal, final int age) {
        if (realNameInfoCallback != null) {
            // Age -1 counts as failure; any other age, including 0, is delivered as success with
            // isReal.
            if (age == -1) {
                realNameInfoCallback.onGetRealNameInfoFailed();
            } else {
                realNameInfoCallback.onGetRealNameInfoSucc(isReal, age);
            }
            realNameInfoCallback = null;
        }
    }

    /**
     * Handles only FORUM and SECRETARY; other jump types are ignored.
     */
    public void jump(final VivoConstants.JumpType type) {
        if(sdkDisabled){
            return;
        }
        if (type == null) {
            LOG.e("UnionManager", "jump params is null");
            return;
        }
        if (context == null) {
            LOG.e("UnionManager", "please call initSdk first");
            return;
        }
        switch (type) {
            case FORUM:
                jumpToForum();
                break;
            case SECRETARY:
                showSecretary();
                break;
            default:
                break;

        }
    }

    /**
     * Picks the forum route by login state and plugin version. For example, a logged-in user with
     * version 1200 opens the forum link, while version 1600 sends JumpIndirectCommand. No stored
     * user with version 1500 or more goes to the login page. Logged out below 1500, or logged in
     * below 600, opens the client page with jump type 26 and forceInstall.
     */
    private void jumpToForum() {
        if (sdkDisabled) {
            return;
        }
        int versionCode = Helpers.getAppVersionCode(context, "com.vivo.sdkplugin");

        boolean isLogin = (UserInfoStore.getInstance().getUserInfo(packageName) != null);

        if (isLogin && versionCode >= 600) {
            if (versionCode >= 1540) {
                JumpIndirectCommand cmd = new JumpIndirectCommand();
                cmd.setParams(VivoConstants.JumpType.FORUM);
                CommandClient.getInstance().sendCommandToServer(packageName, cmd);
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("pageSize", "1");
                params.put("hideNavBar", "1");
                // The placeholder token in the link is replaced with the game's package name
                // before the jump.
                String forumUrl = "vivounion://union.example/openjump?j_type=1&title=%E8%AE%BA%E5%9D%9B&h5_link=https%3A%2F%2Fforum.example%2Fmvc%2Fmodulebbs%3Forigin%3D555%26packName%3DdefaultPackageName&forcePortrait=true"
                        .replace("defaultPackageName", packageName);
                JumpUtils.jumpTo(getResumedActivity(), forumUrl, packageName, params);
            }
        } else {
            if (!isLogin && versionCode >= 1500) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("loginFromAssist", String.valueOf(true));
                JumpUtils.jumpTo(getResumedActivity(), 2, packageName, params);
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("j_type", String.valueOf(26));
                params.put("forceInstall", String.valueOf(true));
                JumpUtils.jumpToClientActivity(getResumedActivity(), "vivounion://union.example/openjump",
                        context.getPackageName(), params);
            }
        }
    }

    /**
     * The callback is stored first, so onVibrateStatus can answer at once: 1 when the connection
     * is not ready and 2 when vibration is unsupported. Otherwise the query command is sent and
     * the reply arrives through onVibrateStatus.
     */
    public void queryVibrateStatus(final VibrateStatusCallback callback) {
        if(sdkDisabled){
            return;
        }
        postToHandler(new Runnable() {
            @Override
            public void run() {
                vibrateStatusCallback = callback;

                if (!checkSdkInitDefault()) {
                    onVibrateStatus(1);
                    return;
                }

                if (!assistViewManager.isGameVibrateSupported()) {
                    onVibrateStatus(2);
                    return;
                }

                QueryVibrateEnableStatusCommand cmd = new QueryVibrateEnableStatusCommand();
                CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);
            }
        });
    }

    /**
     * Hooks activity lifecycle states and configuration changes. Called once from initSdk, after
     * context and handler exist.
     */
    private void registerCallbacks() {
        ActivityMonitor.getInstance().addListener(new ActivityListener() {
            @Override
            public void onStateChanged(int newState) {
                // 4: resumed, 5: paused, 6: still paused after a delay, 7: stopped
                switch (newState) {
                    case 4:
                        // onResume is called only while the helper is active, but onResumeCheck is
                        // called for appType 0 and 1 in any case.
                        if ((appType == 0 || appType == 1) && sdkHelper.isActive()) {
                            sdkHelper.onResume();
                        }
                        autoShowAssistView("[Activity Resume]");
                        AccountMonitor.getInstance().onGameForeground(packageName);

                        if (appType == 0 || appType == 1) {
                            sdkHelper.onResumeCheck();
                        }
                        break;
                    case 5:
                        // This overload sends a hide only while the current state is not 4. The
                        // 200 ms delay travels in the command.
                        autoHideAssistView(200L, "[Activity Pause]");
                        if (appType == 0 || appType == 1) {
                            sdkHelper.onPause();
                        }
                        break;
                    case 6:
                        // Re-checks 200 ms later that the app is still in state 6 before
                        // requesting logout 20001, so a quick return to the foreground cancels it.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ActivityMonitor.getInstance().getState() == 6) {
                                    requestLogout(20001);
                                    if ((appType == 0 || appType == 1)
                                            && !sdkHelper.isActive()) {
                                        sdkHelper.onDelayedCheck();
                                    }
                                }
                            }
                        }, 200L);
                        break;
                    case 7:
                        // Hides with no delay and marks the game as backgrounded for account
                        // monitoring.
                        autoHideAssistView(0L, "[Activity Stop]");
                        AccountMonitor.getInstance().onGameBackground(packageName);
                        if (appType == 0 || appType == 1) {
                            sdkHelper.onPause();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Forwards configuration changes to the service only when the connection is ready, without
        // a toast.
        context.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onLowMemory() {
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                if (checkSdkInit(false)) {
                    CommandClient.getInstance().sendCommandToServer(
                            context.getPackageName(), new ConfigurationChangedCommand());
                }
            }
        });
    }

    private void registerSecretaryCommand() {
        RegisterSecretaryCommand cmd = new RegisterSecretaryCommand();
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);

        // Marked accessible right after sending, without waiting for a reply.
        secretaryAccessible = true;
    }

    private void registerMissOrderHandler() {
        MissOrderHandlerCommand cmd = new MissOrderHandlerCommand();
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);

        // Builds a new client around the current handler, replacing any earlier client.
        missOrderClient = new MissOrderClient(context, missOrderHandler);

        missOrderAccessible = true;
    }

    /**
     * Fills the payer identity by appType. With 1, it takes uid, extUid and token from the stored
     * user and keeps the game's extUid as cpInputExtOpenid. For example, game extUid "g1" and
     * stored open id "u9" give sdkOpenid "u9", extUid "u9" and cpInputExtOpenid "g1". With 2, uid
     * becomes extUid. Any other type is logged. In both of those cases sdkOpenid is null.
     */
    private Map<String, String> buildPayParams(VivoPayInfo payInfo) {
        Map<String, String> params = null;
        String openId = null;
        String extUid = null;
        if (appType == 1) {
            // Captured before setExtUid overwrites it, so the game's value still reaches the
            // params.
            extUid = payInfo.getExtUid();
            UserInfo userInfo = UserInfoStore.getInstance()
                    .getUserInfo(packageName);
            if (userInfo != null) {
                openId = userInfo.getOpenId();
                payInfo.setUid(userInfo.getEffectiveOpenId());
                payInfo.setExtUid(userInfo.getOpenId());
                payInfo.setToken(userInfo.resolveAuthToken());
            }
        } else if (appType == 2) {
            payInfo.setUid(payInfo.getExtUid());
        } else {
            LOG.e("UnionManager", "pay, mAppType is invalid type");
        }
        params = payInfo.toMapParams();
        params.put("sdkOpenid", openId);
        if (extUid != null && !TextUtils.isEmpty(extUid)) {
            params.put("cpInputExtOpenid", extUid);
        }
        return params;
    }

    private void logPayStart(VivoPayInfo payInfo) {
        LOG.d("UnionManager", "onVivoPayStart, payInfo = " + payInfo);
    }

    private void reportPayStart(String extUid, String cpOrderNo) {
        LogUploader.report(context, "198", "0", extUid, cpOrderNo);
    }

    /**
     * A null result or callback ends the call with no callback and no "199" report.
     */
    public void notifyPayResult(int resultCode, OrderResultInfo result, VivoPayCallback callback) {

        if (result == null || callback == null) return;

        callback.onVivoPayResult(resultCode, result);

        LogUploader.report(context, "199", null, String.valueOf(resultCode), result.getTransNo());
    }

    /**
     * When context is set, it commits the login flag: true only for code 0 with a user. It also
     * stores the user's effective open id as the token whenever a user is given. Every registered
     * callback then gets a login (code 0), a logout with type (code 2), or a cancel for any other
     * code.
     */
    public void notifyLoginResult(final int code, final UserInfo userInfo, final int type) {
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            final boolean isLogin = (code == 0 && userInfo != null);

            // commit() writes synchronously, so the flag is on disk before any callback runs.
            sp.edit().putBoolean("com.vivo.unionsdk.IS_LOGIN", isLogin).commit();
            if (userInfo != null) {
                AccountInfo.getInstance(context).setUserToken(userInfo.getEffectiveOpenId());
            }
        }
        if (accountCallbacks != null) {
            for (VivoAccountCallback cb : accountCallbacks) {
                if (cb == null) {
                    continue;
                }
                LOG.d("UnionManager", "callback = " + cb.toString());
                if (code == 0) {
                    // Falls back to the auth token when the open token is empty.
                    String openToken = userInfo.getOpenToken();
                    if (TextUtils.isEmpty(openToken)) {
                        LOG.i("UnionManager", "opentoken is null, callback authtoken");
                        openToken = userInfo.getAuthToken();
                    }
                    cb.onVivoAccountLogin(UserNameUtils.toAccountName(userInfo.resolveUserName()),
                            userInfo.getOpenId(), openToken);
                    // Runs once per registered callback, so with two callbacks the login is
                    // recorded twice.
                    LoginRecorder.getInstance().recordLogin(userInfo);
                } else if (code == 2) {
                    cb.onVivoAccountLogout(type);
                } else {
                    cb.onVivoAccountLoginCancel();
                }
            }
        }
    }

    private void onVivoPayFinish(String payResultKey) {
        LOG.d("UnionManager", "onVivoPayFinish, callBackKey = " + payResultKey);
        pendingPayCallbacks.remove(payResultKey);
    }

    /**
     * Removes only dynamic shortcuts whose id has the union prefix, leaving the game's own. They
     * are disabled before removal. Errors are logged and not reported to callers.
     */
    void removeDynamicShortcuts(Context context) {
        if (sdkDisabled) {
            return;
        }
        try {
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            List<ShortcutInfo> dynamicShortcuts = shortcutManager.getDynamicShortcuts();
            ArrayList<String> shortcutIdList = new ArrayList<String>();
            for (ShortcutInfo shortcutInfo : dynamicShortcuts) {
                if (shortcutInfo.getId().startsWith("vivo_union_shortcut_")) {
                    shortcutIdList.add(shortcutInfo.getId());
                }
            }
            if (!shortcutIdList.isEmpty()) {
                shortcutManager.disableShortcuts(shortcutIdList);
                shortcutManager.removeDynamicShortcuts(shortcutIdList);
                LOG.d("UnionManager", "removeDynamicShortcuts");
            }
        } catch (Exception e) {
            LOG.e("UnionManager", "removeDynamicShortcuts error", e);
        }
    }

    /**
     * ShortcutStorage chooses which dynamic shortcuts to drop. These are disabled and then
     * removed, and an empty choice does nothing.
     */
    void filterLastDynamicShortcuts(Context context){
        if (sdkDisabled) {
            return;
        }
        try {
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            List<String> shortcutIdList = ShortcutStorage.filterShortcuts(context, shortcutManager.getDynamicShortcuts());
            if (!shortcutIdList.isEmpty()) {
                shortcutManager.disableShortcuts(shortcutIdList);
                shortcutManager.removeDynamicShortcuts(shortcutIdList);
                LOG.d("UnionManager", "filterLastDynamicShortcuts SUCCESS");
            }
        } catch (Exception e) {
            LOG.e("UnionManager", "filterLastDynamicShortcuts error", e);
        }
    }

    /**
     * Shows a non-cancelable dialog on a live Activity, reusing one that is already showing. Each
     * call schedules its own dismissal 3 seconds later. If the connection state is still not 0 by
     * then, a toast follows.
     */
    private void showProgressDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(Strings.getString("%e6%ad%a3%e5%9c%a8%e5%88%9d%e5%a7%8b%e5%8c%96%ef%bc%8c%e8%af%b7%e7%a8%8d%e5%80%99"));
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismissProgressDialog(activity);
                // Checked when the delay ends, not when the dialog was shown.
                if (invoker != null && invoker.getState() != 0) {
                    Toast.makeText(context,
                            Strings.getString("vivo%e6%9c%8d%e5%8a%a1%e5%ae%89%e5%85%a8%e6%8f%92%e4%bb%b6%e6%ad%a3%e5%9c%a8%e5%88%9d%e5%a7%8b%e5%8c%96%ef%bc%8c%e8%af%b7%e7%a8%8d%e5%80%99..."),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, 3000L);
    }

    private void dismissProgressDialog(final Activity activity) {
        // Skips a null or finishing Activity, so a dialog on a finished Activity is left as is.
        if (activity == null || activity.isFinishing() || progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
    }

    /**
     * Chooses the ISdkClient replay when disabled and the local replay otherwise.
     */
    private void dispatchPendingAction() {
        if (sdkDisabled) {
            dispatchPendingActionSdk();
        } else {
            dispatchPendingActionClient();
        }
    }

    /**
     * Each replayed public method (actions 0 to 5) runs its own init check again and sets
     * pendingAction back to -1 on success. The pending objects are nulled here only for actions 1
     * and 5.
     */
    private void dispatchPendingActionClient() {
        if (pendingAction == 0) {
            dismissProgressDialog(pendingActivity);
            if (pendingActivity != null) {
                // The replayed login posts to the handler again, so it runs after this dispatch
                // returns.
                login(pendingActivity);
            }
        } else if (pendingAction == 1) {
            dismissProgressDialog(pendingActivity);
            if (pendingActivity != null && pendingPayInfo != null && pendingPayCallback != null) {
                payV2(pendingActivity, pendingPayInfo, pendingPayCallback);
                pendingActivity = null;
                pendingPayInfo = null;
                pendingPayCallback = null;
            }
        } else if (pendingAction == 2) {
            dismissProgressDialog(pendingActivity);
            if (pendingActivity != null && pendingPayInfo != null && pendingPayCallback != null) {
                payNowV2(pendingActivity, pendingPayInfo, pendingPayCallback, payType);
            }
        } else if (pendingAction == 3) {
            dismissProgressDialog(pendingActivity);
            if (pendingActivity != null &&
                    pendingRechargeInfo != null && pendingPayCallback != null) {
                recharge(pendingActivity, pendingRechargeInfo, pendingPayCallback);
            }
        } else if (pendingAction == 4) {
            dismissProgressDialog(pendingActivity);
            // Needs a non-null openId; the token, name and key may be null.
            if (pendingActivity != null && pendingLoginOpenId != null) {
                registerLoginInfo(pendingActivity, pendingLoginOpenId, pendingLoginToken, pendingLoginUserName, pendingLoginSecretKey);
            }
        } else if (pendingAction == 5) {
            dismissProgressDialog(pendingActivity);
            if (pendingActivity != null && pendingSignPayInfo != null && pendingSignPayCallback != null) {
                paySign(pendingActivity, pendingSignPayInfo, pendingSignPayCallback);
                pendingActivity = null;
                pendingSignPayInfo = null;
                pendingSignPayCallback = null;
            }
        } else if (pendingAction == 6) {
            // Action 6 registers directly, without repeating the checkMissOrder test.
            registerMissOrderHandler();
        }
    }

    private void dispatchPendingActionSdk() {
        // Without a client, nothing is replayed and the pending fields stay as they are.
        ISdkClient client = sdkClient;
        if (client == null) {
            return;
        }

        if (pendingAction == 0) {
            dismissProgressDialog(pendingActivity);
            if (pendingActivity != null) {
                sdkClient.login(pendingActivity);
            }
        } else if (pendingAction == 1) {
            dismissProgressDialog(pendingActivity);
            if (pendingActivity != null && pendingPayInfo != null && pendingPayCallback != null) {
                sdkClient.payV2(pendingActivity, pendingPayInfo, pendingPayCallback);
                pendingActivity = null;
                pendingPayInfo = null;
                pendingPayCallback = null;
            }
        } else if (pendingAction == 2) {
            dismissProgressDialog(pendingActivity);
            if (pendingActivity != null && pendingPayInfo != null && pendingPayCallback != null) {
                sdkClient.payNowV2(pendingActivity, pendingPayInfo, pendingPayCallback, payType);
            }
        } else if (pendingAction == 3) {
            dismissProgressDialog(pendingActivity);
            if (pendingActivity != null &&
                    pendingRechargeInfo != null && pendingPayCallback != null) {
                sdkClient.recharge(pendingActivity, pendingRechargeInfo, pendingPayCallback);
            }
        } else if (pendingAction == 4) {
            dismissProgressDialog(pendingActivity);
            if (pendingActivity != null && pendingLoginOpenId != null &&
                    sdkClient != null) {
                sdkClient.registerLoginInfo(pendingActivity, pendingLoginOpenId, pendingLoginToken, pendingLoginUserName, pendingLoginSecretKey);
            }
        } else if (pendingAction == 5) {
            dismissProgressDialog(pendingActivity);
            if (pendingActivity != null && pendingSignPayInfo != null && pendingSignPayCallback != null) {
                sdkClient.paySign(pendingActivity, pendingSignPayInfo, pendingSignPayCallback);
                pendingActivity = null;
                pendingSignPayInfo = null;
                pendingSignPayCallback = null;
            }
        } else if (pendingAction == 6) {
            // Forwards the stored miss-order handler to the client.
            client.registerOrderResultEventHandler(context, missOrderHandler);
        }
    }

    /**
     * Sends GameVibrateCommand with the effect id once the connection is ready and vibration is
     * supported. Otherwise it logs or returns silently.
     */
    public void gameVibrate(final int id) {
        if(sdkDisabled){
            return;
        }
        postToHandler(new Runnable() {

            @Override
            public void run() {
                if (checkSdkInitDefault()) {

                    if (!assistViewManager.isGameVibrateSupported()) {
                        LOG.w("UnionManager", "gameVibrate is not support, please update the apk version");
                        return;
                    }

                    GameVibrateCommand cmd = new GameVibrateCommand();
                    cmd.setEffectID(id);
                    CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);
                }
            }
        });
    }

    /**
     * Sends ShowCoolLightCommand with the level once the connection is ready and cool light is
     * supported. Otherwise it logs or returns silently.
     */
    public void showCoolLight(final int level) {
        if (sdkDisabled) {
            return;
        }
        postToHandler(new Runnable() {

            @Override
            public void run() {
                if (checkSdkInitDefault()) {

                    if (!assistViewManager.isCoolLightSupported()) {
                        LOG.w("UnionManager", "showLightAnim is not support, please update the apk version");
                        return;
                    }

                    ShowCoolLightCommand cmd = new ShowCoolLightCommand();
                    cmd.setLevel(level);
                    CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);
                }
            }
        });
    }

    /**
     * Builds the request parameters and loads shortcut data asynchronously. ShortcutDataCallback
     * gets the callback and the free slot count. When ShortcutStorage reports blocking, it returns
     * without a request and without calling the callback.
     */
    private void loadDynamicShortcutsData(final Context context, final int remainShortcutCount, final DynamicShortcutsCallback callback) {
        if (sdkDisabled) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("packageName", context.getPackageName());
        params.put("sdkVersion", String.valueOf(4931));
        params.put("gameCenterVersionCode", String.valueOf(Helpers.getAppVersionCode(context, "com.vivo.game")));
        params.put("openid", AccountInfo.getInstance(context).getLastLoginOpenId());
        // The vaid and oaid values are added only when Device supports them, read through an
        // IdStore on the application context. Missing values become "".
        if (Device.isSupportVaid()) {
            IdStore idStore = new IdStore(this.context);
            params.put("vaid", idStore.getValue("vaid", ""));
            params.put("oaid", idStore.getValue("oaid", ""));
        }
        if (ShortcutStorage.isBlocked(context)) {
            return;
        }
        LOG.d("UnionManager", "getDynamicShortcutsData");
        DataLoader.load(Strings.dataUrl, params, new ShortcutDataCallback(this, context, callback, remainShortcutCount),
                new ShortcutDataLoadListener());

    }

    /**
     * Falls back to the resumed Activity. It does nothing when none is available or the Activity
     * is finishing. The same parameters are appended to the link and passed separately.
     */
    private void jumpToActivity(Activity activity, String pageName) {
        if (activity == null) {
            activity = getInstance().getResumedActivity();
        }
        if (activity != null && !activity.isFinishing()) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("j_type", String.valueOf(1006));
            params.put("type", pageName);
            JumpUtils.jumpToClientActivity(activity,
                    UrlHelpers.appendParams("vivounion://union.example/openjump", params), activity.getPackageName(), params);
        }
    }

    /**
     * Sends the show command only when the connection is ready, without a toast.
     */
    private void sendShowAssistView(String pkgName, int x, int y, boolean full, String from) {
        if (checkSdkInit(false)) {
            ShowAssitViewCommand cmd = new ShowAssitViewCommand();
            cmd.setCommandParams(x, y, full, from);
            CommandClient.getInstance().sendCommandToServer(pkgName, cmd);
        }
    }

    /**
     * Sends the hide command when the connection is ready, whatever the activity state; the caller
     * chooses the package.
     */
    private void autoHideAssistView(final String pkgName, final long delay, final String from) {
        if (checkSdkInit(false)) {
            HideAssitViewCommand cmd = new HideAssitViewCommand();
            cmd.setCommandParams(delay, from);
            CommandClient.getInstance().sendCommandToServer(pkgName, cmd);
        }
    }

    /**
     * Does not show when no user is stored and either the plugin is below 1500 or settings are
     * disabled; a logged-in user always passes this gate. It then shows only while the state is 4,
     * using the stored window size and the resumed Activity's full-screen flag. Without a resumed
     * Activity, full screen is assumed.
     */
    private void autoShowAssistView(final String from) {
        LOG.d("UnionManager", "autoShowAssitView");

        boolean isLogin = (UserInfoStore.getInstance().getUserInfo(context.getPackageName()) != null);
        boolean outdated = Helpers.getAppVersionCode(this.context,
                "com.vivo.sdkplugin") < 1500;

        if (!isLogin && (outdated || !settingsEnabled)) {
            LOG.i("UnionManager", "intercept show assist view: " + isLogin + "," + outdated + "," + settingsEnabled);
            return;
        }

        if (ActivityMonitor.getInstance().getState() == 4) {
            if (windowSize == null) {
                // Loaded lazily from AccountInfo when setAssistViewSize has not run in this
                // process.
                windowSize = AccountInfo.getInstance(context).getWindowSize();
            }
            Activity activity = getResumedActivity();
            boolean isFullScreen = activity != null ? Helpers.isFullScreen(activity)
                    : true;
            sendShowAssistView(context.getPackageName(), windowSize[0], windowSize[1],
                    isFullScreen, from);
        }
    }

    /**
     * Sends a hide only when the current state is not 4. The delay is carried to the service in
     * the command rather than waited for here.
     */
    private void autoHideAssistView(final long delay, final String from) {
        LOG.d("UnionManager", "autoHideAssistView " + from);
        if (ActivityMonitor.getInstance().getState() != 4) {
            autoHideAssistView(context.getPackageName(), delay, from);
        }
    }

    public void onClientEvent(String event) {
    }

}
