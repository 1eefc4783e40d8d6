/*
 * Command 10015 with no parameters; constructing it is all it takes.
 */
package com.vivo.unionsdk.cmd;

/** Asks for the game's channel. */
public class QueryMsChannelCommand extends BaseCommand {
    public QueryMsChannelCommand() { super(10015); }
}
