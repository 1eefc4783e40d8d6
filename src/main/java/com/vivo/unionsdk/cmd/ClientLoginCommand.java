/*
 * Command 10005; byClient is kept as the string "true" or "false" next to the token.
 */
package com.vivo.unionsdk.cmd;

/** Tells the service app that the game's user logged in (byClient: restored by the client). */
public class ClientLoginCommand extends BaseCommand {
    public ClientLoginCommand() { super(10005); }

    public void setCommandParams(String token, boolean byClient) {
        put("token", token, "byClient", byClient);
    }
}
