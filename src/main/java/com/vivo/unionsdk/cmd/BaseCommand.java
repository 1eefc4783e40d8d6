/*
 * Base type for all commands: a fixed code plus a mutable string map that subclasses fill through
 * put.
 */
package com.vivo.unionsdk.cmd;

import java.util.HashMap;
import java.util.Map;

/**
 * A message between the game and the game-service app: a code that names it and its string
 * params. The invoker sends a command's params as a Bundle; an answer comes back the same way.
 */
public class BaseCommand {
    public final int code;
    public final Map<String, String> params = new HashMap<>();

    public BaseCommand(int code) {
        this.code = code;
    }

    public String getParam(String key) {
        return params.get(key);
    }

    /** Sets params from key, value pairs; each value is kept as its string. */
    protected void put(Object... pairs) {
        // Pairs are read two at a time, so put("a", 1, "b", null) stores a="1" and b=null; an odd
        // count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1] == null ? null : String.valueOf(pairs[i + 1]));
        }
    }
}
