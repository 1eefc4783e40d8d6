/*
 * Static, thread-safe log of received messages, shared by every caller.
 */
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game engine, which receives the game activity's sendCallback messages.
 * It prints each one as "name message" and keeps it for a caller to read.
 */
public final class GameEngine {
    private static final List<String> MESSAGES = new CopyOnWriteArrayList<>();

    private GameEngine() {}

    public static void receive(String name, String message) {
        String line = name + " " + message;
        System.out.println(line);
        MESSAGES.add(line);
    }

    public static List<String> messages() {
        return MESSAGES;
    }
}
