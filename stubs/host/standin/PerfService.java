/*
 * A daemon thread accepts one client at a time and publishes that client's writer through the
 * volatile out field, which send reads from the caller's thread. out keeps the last writer after a
 * client disconnects. An IOException from accept or from the stream ends the thread for good.
 */
package standin;

import com.alvinex.wzcq.vivo.ClientConnect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the phone's performance service that ClientConnect talks to: a line-based socket
 * server on 127.0.0.1. It accepts the connection, prints and keeps each line it gets, and sends
 * the lines a run gives it (send) or, run on its own (main), the lines typed to it.
 */
public class PerfService {
    private final ServerSocket server;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private volatile PrintWriter out;

    private PerfService(int port) throws IOException {
        server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve, "PerfService");
        t.setDaemon(true);
        t.start();
    }

    /** Starts on a free port and points ClientConnect at it (property clientconnect.port). */
    public static PerfService start() throws IOException {
        PerfService service = new PerfService(0);
        System.setProperty("clientconnect.host", "127.0.0.1");
        System.setProperty("clientconnect.port", String.valueOf(service.server.getLocalPort()));
        return service;
    }

    /** Runs alone on ClientConnect's port and sends each line typed to it. */
    public static void main(String[] args) throws IOException {
        PerfService service = new PerfService(Integer.getInteger("clientconnect.port", ClientConnect.DEFAULT_PORT));
        BufferedReader typed = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = typed.readLine()) != null; ) {
            service.send(line);
        }
    }

    private void serve() {
        while (true) {
            try (Socket s = server.accept()) {
                out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    System.out.println("perf got: " + line);
                    received.add(line);
                }
                System.out.println("perf: connection closed");
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Sends one line to the connected client, waiting up to 5 s for it to connect. */
    public void send(String line) {
        try {
            for (int i = 0; out == null && i < 50; i++) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
        }
        PrintWriter o = out;
        if (o != null) {
            o.println(line);
        }
    }

    public List<String> received() {
        return received;
    }
}
