/*
 * A parameterless command with code 10027.
 */
package com.vivo.unionsdk.cmd;

/** Tells the service app that the game's configuration changed. */
public class ConfigurationChangedCommand extends BaseCommand {
    public ConfigurationChangedCommand() { super(10027); }
}
