/*
 * Command 10024, carrying a task's id and data, each stored as its string value.
 */
package com.vivo.unionsdk.cmd;

import com.vivo.unionsdk.open.GameTaskInfo;

/** Hands a game task to the service app; it answers with the task's start, failure or end. */
public class GameTaskNotifyCommand extends BaseCommand {
    public GameTaskNotifyCommand() { super(10024); }

    public void setCommandParams(GameTaskInfo info) {
        put("id", info.getId(), "data", info.getData());
    }
}
