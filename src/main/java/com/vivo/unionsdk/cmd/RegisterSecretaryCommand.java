/*
 * Command 10020 with no parameters; constructing it is all it takes.
 */
package com.vivo.unionsdk.cmd;

/** Registers the game for the secretary (its state and unread counts). */
public class RegisterSecretaryCommand extends BaseCommand {
    public RegisterSecretaryCommand() { super(10020); }
}
