/*
 * Runs on daemon threads: one loops on accept and hands each connection to a new thread, which
 * reads the head line by line, reads exactly Content-Length body bytes, records the request and,
 * unless silent, writes one response and closes the connection. Tests read requests and may change
 * status, reply and silent between requests, and the volatile fields let the serving threads see
 * those changes. close ends the accept loop by closing the listening socket.
 */
package app.net.request;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An HTTP server on 127.0.0.1 that keeps each request it gets (head, a blank line, body) and answers
 * them all alike. It reads requests as they come, so it keeps the header lines that carry no name.
 */
final class TestServer implements Closeable {

    /**
     * Several serving threads can add to this list at once, so it is synchronized; entries are
     * kept in the order their bodies were read.
     */
    final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    volatile int status = 200;
    /**
     * The default body is a JSON object with one empty key and an empty value.
     */
    volatile String reply = "{\"\":\"\"}";
    /**
     * When true, requests are recorded but never answered.
     */
    volatile boolean silent;
    private final ServerSocket socket;

    TestServer() throws IOException {
        // Port 0 lets the system pick a free port; the backlog of 50 and the loopback-only binding
        // serve local tests.
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::acceptAll);
        thread.setDaemon(true);
        thread.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + socket.getLocalPort() + path;
    }

    /** A port with nothing listening. */
    static int closedPort() throws IOException {
        // The port is bound and released at once, so nothing is listening on it when a test
        // connects.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return free.getLocalPort();
        }
    }

    private void acceptAll() {
        // accept throws once close has closed the socket, and that exception ends the loop.
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                // One thread per connection, so a silent connection that is still sleeping does
                // not hold up the retries that follow it.
                Thread thread = new Thread(() -> serve(client));
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            // A client that stops sending for 5 seconds ends this connection through the swallowed
            // exception.
            c.setSoTimeout(5000);
            DataInputStream in = new DataInputStream(new BufferedInputStream(c.getInputStream()));
            StringBuilder head = new StringBuilder();
            int length = 0;
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                head.append(line).append('\n');
                if (line.toLowerCase().startsWith("content-length:")) {
                    // "content-length:" is 15 characters long, so for "Content-Length: 16" the
                    // substring " 16" trims to 16.
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            byte[] body = new byte[length];
            // readFully waits for the whole body, however many packets it arrives in.
            in.readFully(body);
            // Stored as head, a blank line and the body, which is why tests match "\n\n" before
            // the body.
            requests.add(head + "\n" + new String(body, StandardCharsets.UTF_8));
            if (silent) {
                // The 4 second sleep outlasts the 400 ms client timeout; the connection then
                // closes with no answer.
                Thread.sleep(4000);
                return;
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // Content-Length is the byte length of the UTF-8 reply, and Connection: close keeps
            // each request on its own connection.
            c.getOutputStream().write(("HTTP/1.1 " + status + " X\r\nContent-Type: text/plain; charset=utf-8\r\n"
                    + "Cache-Control: no-cache\r\nConnection: close\r\nContent-Length: " + out.length + "\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            c.getOutputStream().write(out);
            c.getOutputStream().flush();
        } catch (Exception ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // Reads byte by byte up to '\n' and drops every '\r', so both CRLF and LF line endings
        // work.
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                // The end of the stream before a newline returns null, even if some bytes of the
                // line were read.
                return null;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        // The line is decoded as UTF-8 only once it is complete, so multi-byte characters stay
        // whole.
        return line.toString("UTF-8");
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
