/*
 * One catch-all handler serves every request and picks the answer by path. start keeps a single
 * instance until stop clears it, so repeated starts reuse the same port and frozen set. The
 * constructor loads frozen.txt before the server starts, and sets the property only after the port
 * is known. A missing data file makes read throw a NullPointerException.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game servers (config, account freeze state, shortcut data, event and log
 * reports): an HTTP server on 127.0.0.1 that answers the SDK's form POSTs from their params and
 * the data files under stubs/ on the class path, and keeps every report it gets. start() points
 * the SDK at it through the system property unionsdk.server, so it runs before the SDK loads.
 *   /config          stubs/config.json as it is
 *   /account/frozen  {"data":{"frozen":true}} for an openid in stubs/frozen.txt or setFrozen, else false
 *   /shortcut/data   stubs/shortcuts.json as it is
 *   anything else    a report: its form text is kept, the answer is {"code":0}
 */
public class GameServer {
    private static GameServer running;

    private final HttpServer server;
    private final Set<String> frozen = ConcurrentHashMap.newKeySet();
    private final List<String> reports = new CopyOnWriteArrayList<>();

    public static synchronized GameServer start() throws IOException {
        if (running == null) {
            running = new GameServer();
        }
        return running;
    }

    private GameServer() throws IOException {
        for (String openId : read("frozen.txt").split("\\s+")) {
            setFrozen(openId);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("unionsdk.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Each report received, as its decoded form text ("key=108&value=--&..."). */
    public List<String> reports() {
        return reports;
    }

    public void setFrozen(String openId) {
        frozen.add(openId);
    }

    public synchronized void stop() {
        server.stop(0);
        running = null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String form = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                StandardCharsets.UTF_8);
        String answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/config":
                answer = read("config.json");
                break;
            case "/account/frozen":
                answer = "{\"data\":{\"frozen\":" + frozen.contains(String.valueOf(param(form, "openid"))) + "}}";
                break;
            case "/shortcut/data":
                answer = read("shortcuts.json");
                break;
            default:
                reports.add(form);
                answer = "{\"code\":0}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String param(String form, String name) {
        for (String pair : form.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static String read(String name) throws IOException {
        try (InputStream in = GameServer.class.getClassLoader().getResourceAsStream("stubs/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
