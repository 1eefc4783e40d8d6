/*
 * As a Binder, onTransact decodes each parcel as the package string and a bundle of string params,
 * and for code 10000 also the callback binder. send needs client and appId, which only 10000 sets.
 * Codes in QUERIES answer from their data entry, and 10020 answers twice. Other codes go to
 * answer, and 10001 goes on to jump by jumpType. State carries across commands: loggedIn, set by a
 * login jump and cleared by pushLogout, gates the token check (10029). delivered gathers order ids
 * from 10009 so that missedOrders skips them, and serial numbers the generated ids. Every reply
 * goes out through send with string values only and no reply parcel. Data fields are written
 * first, so a later pair with the same key overwrites them.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stand-in for the game-service app (package com.vivo.sdkplugin) that the SDK binds to; not the
 * real app. A run "installs" it (Robolectric's bind-service registration and a PackageInfo), and it
 * answers each command from the command's params and its data file stubs/data/account.json, on
 * the callback Binder the SDK handed it when connecting. Every pay and sign-pay answers unpaid
 * unless a test calls setPaid(true); commands that want no answer are recorded. It prints each
 * command it gets as "service got CODE {params}".
 */
public class ServiceApp extends Binder {
    public static final String PKG = "com.vivo.sdkplugin";
    /** Queries answered from the data: command code, answer code, data entry. */
    private static final Object[][] QUERIES = {
        {10012, 50109, "realName"}, {10013, 50115, "faceVerify"}, {10014, 50112, "phoneNum"},
        {10015, 50113, "channel"}, {10016, 50111, "vibrateStatus"}, {10022, 50114, "community"},
        {10020, 50119, "secretary"}, {10020, 50120, "secretaryUnread"},
    };

    /** The answers' data (stubs/data/account.json); a test may change it. */
    public final JSONObject data;
    /** The abilities reported when the game connects; a test may change them before it does. */
    public final List<String> abilities = new ArrayList<>();
    private final List<String> recorded = new ArrayList<>();
    private final Set<String> delivered = new HashSet<>();
    private IBinder client;
    private String appId;
    private boolean paid;
    private boolean loggedIn;
    private int serial;

    private ServiceApp(JSONObject data) throws JSONException {
        this.data = data;
        JSONArray list = data.getJSONArray("abilities");
        for (int i = 0; i < list.length(); i++) {
            abilities.add(list.getString(i));
        }
    }

    public static ServiceApp install(Application app, int versionCode) {
        try (InputStream in = ServiceApp.class.getResourceAsStream("/stubs/account.json")) {
            ServiceApp service = new ServiceApp(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(PKG, PKG + ".GameService"), service);
            PackageInfo info = new PackageInfo();
            info.packageName = PKG;
            info.setLongVersionCode(versionCode);
            shadowOf(app.getPackageManager()).installPackage(info);
            return service;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stubs/account.json", e);
        }
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The commands that wanted no answer, as "code {params}". */
    public List<String> recorded() {
        return new ArrayList<>(recorded);
    }

    /** The service logs the account out. */
    public void pushLogout(int code) {
        loggedIn = false;
        send(50103, null, "code", String.valueOf(code));
    }

    /** The service asks the game to pay its order (payOrder in the data) for it. */
    public void requestPay() {
        send(50201, null, "appId", appId);
    }

    @Override
    protected boolean onTransact(int code, Parcel in, Parcel reply, int flags) {
        in.readString(); // the game's package
        Bundle bundle = in.readBundle(getClass().getClassLoader());
        Map<String, String> params = new TreeMap<>();
        for (String key : bundle.keySet()) {
            params.put(key, bundle.getString(key));
        }
        System.out.println("service got " + code + " " + params);
        if (code == 10000) {
            client = in.readStrongBinder();
            appId = params.get("apiKey");
            reply.writeStringList(abilities);
            return true;
        }
        boolean answered = false;
        for (Object[] query : QUERIES) {
            if (query[0].equals(code)) {
                send((Integer) query[1], data.optJSONObject((String) query[2]));
                answered = true;
            }
        }
        if (!answered) {
            answer(code, params);
        }
        return true;
    }

    private void answer(int code, Map<String, String> params) {
        JSONObject account = data.optJSONObject("account");
        switch (code) {
            case 10001:
                jump(params, account);
                break;
            case 10006:
                send(50103, null, "code", params.get("pushCode"));
                break;
            case 10009:
                delivered.addAll(Arrays.asList(params.get("orderIds").split(",")));
                recorded.add(code + " " + params);
                break;
            case 10011:
                send(50121, null, "result", missedOrders(params.get("orderNos")));
                break;
            case 10023:
                send(50116, data.optJSONObject("commandResult"), "key", params.get("code"));
                break;
            case 10024:
                send(50118, data.optJSONObject("gameTask"), "taskId", params.get("id"));
                break;
            case 10029:
                boolean known = loggedIn && account.optString("openId").equals(params.get("openId"))
                        && account.optString("authToken").equals(params.get("token"));
                String result = known ? "0" : "-1";
                send(50202, null, "authenticOriginCode", result, "authenticResultCode", result);
                break;
            case 10030:
                send(50203, data.optJSONObject("payOrder"), "resultCode", "0", "appId", appId,
                        "extuid", account.optString("openId"));
                break;
            default:
                recorded.add(code + " " + params);
        }
    }

    /** The service's pages by jump type: login, exit dialog, cashier and sign pay. */
    private void jump(Map<String, String> params, JSONObject account) {
        String unpaid = data.optString("unpaidCode");
        switch (params.get("jumpType")) {
            case "2":
                loggedIn = true;
                send(50101, account);
                break;
            case "31":
                send(50107, null);
                break;
            case "49":
                send(50117, null, "resultCode", paid ? "0" : unpaid,
                        "agreementNo", paid ? "standin-agreement-" + (++serial) : null,
                        "cpAgreementNo", params.get("cpAgreementNo"));
                break;
            case "3": case "13": case "27": case "39": case "40": case "45":
                String transNo = params.containsKey("transNo") ? params.get("transNo") : "standin-trans-" + (++serial);
                send(paid ? 50104 : 50105, null, "resultCode", paid ? "0" : unpaid, "transNo", transNo,
                        "cpOrderNumber", params.get("cpOrderNumber"), "isRecharge", params.get("isRecharge"));
                break;
            default:
                recorded.add(10001 + " " + params);
        }
    }

    /** The data's missed orders not yet delivered, those asked for only when orderNos is given. */
    private String missedOrders(String orderNos) {
        JSONArray all = data.optJSONArray("missedOrders");
        JSONArray found = new JSONArray();
        List<String> asked = orderNos == null ? null : Arrays.asList(orderNos.split(","));
        for (int i = 0; i < all.length(); i++) {
            JSONObject order = all.optJSONObject(i);
            String transNo = order.optString("transNo");
            String cpOrderNumber = order.optString("cpOrderNumber");
            boolean wanted = asked == null || asked.contains(transNo) || asked.contains(cpOrderNumber);
            if (wanted && !delivered.contains(transNo) && !delivered.contains(cpOrderNumber)) {
                found.put(order);
            }
        }
        return found.toString();
    }

    /** Answers on the game's callback Binder: the fields of an entry of the data, then pairs. */
    private void send(int code, JSONObject fields, String... pairs) {
        Bundle bundle = new Bundle();
        if (fields != null) {
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                bundle.putString(key, fields.optString(key));
            }
        }
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            client.transact(code, parcel, null, 0);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            parcel.recycle();
        }
    }
}
