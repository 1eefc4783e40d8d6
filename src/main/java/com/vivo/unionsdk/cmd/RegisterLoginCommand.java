/*
 * Command 10007 for one login made outside the SDK: setCommandParams adds the open id, the auth
 * token, the user name, and the secret key under sk.
 */
package com.vivo.unionsdk.cmd;

/** Registers a login that the game made itself. */
public class RegisterLoginCommand extends BaseCommand {
    public RegisterLoginCommand() { super(10007); }

    public void setCommandParams(String openId, String token, String userName, String secretKey) {
        put("openId", openId, "authToken", token, "userName", userName, "sk", secretKey);
    }
}
