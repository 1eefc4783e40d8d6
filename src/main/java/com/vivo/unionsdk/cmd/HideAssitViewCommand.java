/*
 * Command 10026; delay travels as its decimal string, e.g. 500 becomes "500".
 */
package com.vivo.unionsdk.cmd;

/** Hides the assist view after a delay in ms; from names the cause for the log. */
public class HideAssitViewCommand extends BaseCommand {
    public HideAssitViewCommand() { super(10026); }

    public void setCommandParams(long delay, String from) {
        put("delay", delay, "from", from);
    }
}
