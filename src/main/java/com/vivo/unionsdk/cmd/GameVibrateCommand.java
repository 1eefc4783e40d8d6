/*
 * Command 10017, whose effect id is sent as a decimal string.
 */
package com.vivo.unionsdk.cmd;

/** Vibrates the phone with one of the service app's effects. */
public class GameVibrateCommand extends BaseCommand {
    public GameVibrateCommand() { super(10017); }

    public void setEffectID(int id) { put("effectId", id); }
}
