/*
 * Command 10009 carrying the order ids joined by commas, so [a, b] becomes "a,b" and an empty list
 * an empty string, plus the autoQuery flag.
 */
package com.vivo.unionsdk.cmd;

import android.text.TextUtils;

import java.util.List;

/** Tells the service app that the game delivered these orders. */
public class ReportOrderCompleteCommand extends BaseCommand {
    public ReportOrderCompleteCommand(List<String> orderIds, boolean autoQuery) {
        super(10009);
        put("orderIds", TextUtils.join(",", orderIds), "autoQuery", autoQuery);
    }
}
