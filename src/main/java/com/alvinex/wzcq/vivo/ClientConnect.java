/*
 * Keeps one lazily opened UTF-8 text connection to a local socket service, shared through the
 * static VivoConnect instance. send queues each line on a single daemon worker, which connects if
 * needed and writes with auto-flush, so lines leave in the order send was called; recv connects on
 * the caller's thread and reads one line. Both paths go through the synchronized connect, and recv
 * drops the socket when a read ends or fails so that the next call reconnects; close sets a flag
 * that stops every later connect.
 */
package com.alvinex.wzcq.vivo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Line-based socket client for the phone's performance service. Its address is a setting:
 * the system properties clientconnect.host (default this device) and clientconnect.port.
 * It connects on first use; after a failure the next use connects again, until close().
 */
public class ClientConnect {
    public static final int DEFAULT_PORT = 17600;
    public static ClientConnect VivoConnect = new ClientConnect();

    /**
     * One daemon thread runs every queued send in submission order and never keeps the JVM alive.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ClientConnect");
        t.setDaemon(true);
        return t;
    });
    private volatile Socket socket;
    private volatile boolean closed;
    private BufferedReader in;
    private PrintWriter out;

    private synchronized boolean connect() {
        if (socket == null && !closed) {
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(System.getProperty("clientconnect.host", "127.0.0.1"),
                        Integer.getInteger("clientconnect.port", DEFAULT_PORT)), 3000);
                in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
                // socket is set only after both streams exist, so a non-null socket always has its
                // in and out ready; after a failed connect (3000 ms timeout) it stays null and the
                // next call tries again.
                socket = s;
            } catch (IOException e) {
                return false;
            }
        }
        return socket != null;
    }

    /** Sends one line on a worker thread, so the caller never waits for the connection. */
    public void send(final String line) {
        sender.execute(() -> {
            if (connect()) {
                out.println(line);
            }
        });
    }

    /** Blocks for the next line; null after a failure, following a short pause. */
    public String recv() {
        String line = null;
        Socket s = connect() ? socket : null;
        try {
            line = s == null ? null : in.readLine();
        } catch (IOException e) {
        }
        // A null line means end of stream or a read error; the connection is dropped so the next
        // send or recv opens a new one.
        if (line == null) {
            if (s != null) {
                try {
                    s.close();
                } catch (IOException e) {
                }
                socket = null;
            }
            try {
                // The 500 ms pause keeps a caller that loops on recv from retrying in a tight loop
                // while the service is down.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }
        return line;
    }

    public void close() {
        // closed stops connect from opening a new socket, and closing the current one makes a
        // readLine blocked in recv end.
        closed = true;
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }
}
