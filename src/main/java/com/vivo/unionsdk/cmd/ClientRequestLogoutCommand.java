/*
 * Command 10006, whose pushCode is sent as its decimal string, e.g. 3 becomes "3".
 */
package com.vivo.unionsdk.cmd;

/** Asks the service app to log the user out; it answers with a logout carrying pushCode. */
public class ClientRequestLogoutCommand extends BaseCommand {
    public ClientRequestLogoutCommand() { super(10006); }

    public void setCommandParams(int pushCode) { put("pushCode", pushCode); }
}
