/*
 * The interface through which commands reach the service app, plus a lookup of the abilities it
 * reported.
 */
package com.vivo.unionsdk.invoker;

import com.vivo.unionsdk.cmd.BaseCommand;

/** Carries the game's commands to the game-service app. */
public interface Invoker {
    void sendCommand(String pkg, BaseCommand cmd);

    /** Whether the service app reported the ability when the game connected. */
    boolean hasAbility(String name);
}
