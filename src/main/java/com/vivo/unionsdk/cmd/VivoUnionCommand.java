/*
 * Command 10023 carrying an arbitrary code and value pair, both added by setCommandParams.
 */
package com.vivo.unionsdk.cmd;

/** A free command by code and value; the service app answers with a command result for code. */
public class VivoUnionCommand extends BaseCommand {
    public VivoUnionCommand() { super(10023); }

    public void setCommandParams(String code, String value) {
        put("code", code, "value", value);
    }
}
