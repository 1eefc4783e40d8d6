/*
 * Command 10014, which carries the open id that setOpenId adds after construction.
 */
package com.vivo.unionsdk.cmd;

/** Asks for the phone number bound to the account. */
public class QueryPhoneNumCommand extends BaseCommand {
    public QueryPhoneNumCommand() { super(10014); }

    public void setOpenId(String openId) { put("openId", openId); }
}
