/*
 * Command 10004 built from UserInfo maps. setCommandParams copies the user's own entries
 * unchanged. addParentParam prefixes each parent entry with parent_, so a key k becomes parent_k,
 * and parent and user entries never share a key.
 */
package com.vivo.unionsdk.cmd;

import com.vivo.sdkplugin.user.UserInfo;

import java.util.Map;

/** Hands the service app the login stored from an earlier run, with its parent account. */
public class RestoreLoginStateCommand extends BaseCommand {
    public RestoreLoginStateCommand() { super(10004); }

    public void setCommandParams(UserInfo info) {
        params.putAll(info.toMap());
    }

    public void addParentParam(UserInfo parent) {
        for (Map.Entry<String, String> entry : parent.toMap().entrySet()) {
            put("parent_" + entry.getKey(), entry.getValue());
        }
    }
}
