/*
 * Command 10016 with no parameters; constructing it is all it takes.
 */
package com.vivo.unionsdk.cmd;

/** Asks whether the game may vibrate the phone. */
public class QueryVibrateEnableStatusCommand extends BaseCommand {
    public QueryVibrateEnableStatusCommand() { super(10016); }
}
