/*
 * Command 10022 with no parameters; constructing it is all it takes.
 */
package com.vivo.unionsdk.cmd;

/** Asks for the game's community entry. */
public class RequestCommunityCommand extends BaseCommand {
    public RequestCommunityCommand() { super(10022); }
}
