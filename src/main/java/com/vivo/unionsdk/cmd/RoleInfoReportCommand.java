/*
 * Command 10008; setCommandParams reads the five role fields from VivoRoleInfo and stores each
 * under the name of its getter.
 */
package com.vivo.unionsdk.cmd;

import com.vivo.unionsdk.open.VivoRoleInfo;

/** Reports the player's role. */
public class RoleInfoReportCommand extends BaseCommand {
    public RoleInfoReportCommand() { super(10008); }

    public void setCommandParams(VivoRoleInfo role) {
        put("roleId", role.getRoleId(), "roleLevel", role.getRoleLevel(),
                "roleName", role.getRoleName(), "serviceAreaId", role.getServiceAreaId(),
                "serviceAreaName", role.getServiceAreaName());
    }
}
