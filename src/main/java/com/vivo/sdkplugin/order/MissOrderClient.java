/*
 * Sends missing-order queries (command 10011) for the calling game's package through
 * CommandClient, either for all orders or for a list of order numbers. The JSON answer arrives
 * later in onOrderResult, which turns it into OrderResultInfo items for the game's
 * MissOrderEventHandler. Query and answer are not linked in this class; the answer depends on
 * whoever calls onOrderResult.
 */
package com.vivo.sdkplugin.order;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.utils.LOG;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the service app for the orders paid and not yet delivered, and hands its answer (a JSON
 * array of {transNo, cpOrderNumber}) to the game's handler.
 */
public class MissOrderClient {
    private static final String TAG = "MissOrderClient";
    private final String pkg;
    private final MissOrderEventHandler handler;

    public MissOrderClient(Context context, MissOrderEventHandler handler) {
        this.pkg = context.getPackageName();
        this.handler = handler;
    }

    public void queryOrder() {
        send(new BaseCommand(10011));
    }

    public void queryOrderList(List<String> orderNos) {
        BaseCommand cmd = new BaseCommand(10011);
        // The numbers travel as one comma-joined string, e.g. ["a1", "b2"] is sent as "a1,b2".
        cmd.params.put("orderNos", TextUtils.join(",", orderNos));
        send(cmd);
    }

    /** Whether the connected service app can look these orders up. */
    public boolean isAccessible(List<String> orderNos) {
        // An empty list is never accessible, and the ability check is skipped for it.
        return !orderNos.isEmpty() && CommandClient.getInstance().checkApkAbility("missOrder");
    }

    public void onOrderResult(String json) {
        List<OrderResultInfo> orders = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject order = array.getJSONObject(i);
                // optString gives "" for a missing field, so an order that lacks either number
                // still reaches the handler.
                orders.add(new OrderResultInfo.Builder().transNo(order.optString("transNo"))
                        .cpOrderNumber(order.optString("cpOrderNumber")).build());
            }
        } catch (JSONException e) {
            LOG.e(TAG, "onOrderResult, bad result " + json, e);
            // A malformed answer never reaches the handler, not even as an empty list.
            return;
        }
        handler.process(orders);
    }

    private void send(BaseCommand cmd) {
        CommandClient.getInstance().sendCommandToServer(pkg, cmd);
    }
}
