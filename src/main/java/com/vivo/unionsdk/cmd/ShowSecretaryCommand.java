/*
 * Command 10021 with no parameters; constructing it is all it takes.
 */
package com.vivo.unionsdk.cmd;

/** Opens the secretary. */
public class ShowSecretaryCommand extends BaseCommand {
    public ShowSecretaryCommand() { super(10021); }
}
