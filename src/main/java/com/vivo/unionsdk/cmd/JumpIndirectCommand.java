/*
 * Command 10028, whose only parameter is the jump type's enum constant name, added by setParams
 * after construction.
 */
package com.vivo.unionsdk.cmd;

import com.vivo.unionsdk.open.VivoConstants;

/** Asks the service app to open one of its pages (the forum) itself. */
public class JumpIndirectCommand extends BaseCommand {
    public JumpIndirectCommand() { super(10028); }

    public void setParams(VivoConstants.JumpType type) { put("jumpType", type.name()); }
}
