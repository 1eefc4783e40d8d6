/*
 * Command 10019, whose single level parameter is added by setLevel.
 */
package com.vivo.unionsdk.cmd;

/** Plays the phone's light effect at a level. */
public class ShowCoolLightCommand extends BaseCommand {
    public ShowCoolLightCommand() { super(10019); }

    public void setLevel(int level) { put("level", level); }
}
