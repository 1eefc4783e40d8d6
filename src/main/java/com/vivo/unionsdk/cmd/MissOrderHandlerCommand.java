/*
 * Command 10010 with no parameters; constructing it is all it takes.
 */
package com.vivo.unionsdk.cmd;

/** Tells the service app that the game handles its missed orders. */
public class MissOrderHandlerCommand extends BaseCommand {
    public MissOrderHandlerCommand() { super(10010); }
}
