/*
 * A parameterless command with code 10018, sent to the service app.
 */
package com.vivo.unionsdk.cmd;

/** Stops the game's vibration. */
public class CancelVibrateCommand extends BaseCommand {
    public CancelVibrateCommand() { super(10018); }
}
