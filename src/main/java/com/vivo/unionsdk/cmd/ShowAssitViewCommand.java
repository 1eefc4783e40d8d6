/*
 * Command 10025; setCommandParams stores the x and y size, the full-screen flag and the from label
 * as four parameters.
 */
package com.vivo.unionsdk.cmd;

/** Shows the assist view at a size, full screen or not; from names the cause for the log. */
public class ShowAssitViewCommand extends BaseCommand {
    public ShowAssitViewCommand() { super(10025); }

    public void setCommandParams(int x, int y, boolean full, String from) {
        put("x", x, "y", y, "full", full, "from", from);
    }
}
