/*
 * Abstract base for incoming commands; subclasses put their handling in doExec and read the answer
 * from the params they inherit.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;

/**
 * A command the game-service app sends to the game. CommandClient creates the one registered for
 * the answer's code, fills its params and runs doExec on the main thread; fromPackage is true when
 * it came from the service app.
 */
public abstract class Callback extends BaseCommand {
    public Callback(int code) {
        super(code);
    }

    public abstract void doExec(Context context, boolean fromPackage);
}
