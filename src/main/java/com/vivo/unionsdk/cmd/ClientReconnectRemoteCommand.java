/*
 * A parameterless command with code 10003.
 */
package com.vivo.unionsdk.cmd;

/** Tells the service app that the game has (re)connected to it. */
public class ClientReconnectRemoteCommand extends BaseCommand {
    public ClientReconnectRemoteCommand() { super(10003); }
}
