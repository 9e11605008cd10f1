/*
 * Starts a JDK HttpServer on a loopback port and checks what HttpClientTools.request returns in
 * three cases. For /pwd it expects a success whose body is decoded from the charset given to the
 * tool. For any other path it expects a coded failure that carries the status and the body. With
 * nothing listening it expects a different code. The handler appends each request URI to a shared
 * list, so the test also sees how the path and the parameters are joined.
 */
package com.quararex.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/** GET requests over Apache HttpClient, straight to a local server. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientToolsTest {

    @Test
    public void requestReadsTheBodyInItsEncodingAndCodesFailures() throws Exception {
        List<String> received = new ArrayList<>();
        // Port 0 lets the OS choose a free port, which is read back from server.getAddress()
        // below; backlog 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestURI().toString());
            boolean found = exchange.getRequestURI().getPath().equals("/pwd");
            // The body is encoded in GB2312, so it reads back as the same text only if request
            // decodes with the charset passed to HttpClientTools.
            byte[] body = (found ? "密码已改" : "none").getBytes(Charset.forName("GB2312"));
            // The length sent is the byte count of the encoded body, not its character count.
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            NetAccessResult ok = new HttpClientTools(host, "GB2312").request(RuntimeEnvironment.getApplication(), "/pwd", "a=1");
            assertTrue(ok.isSuccess());
            assertEquals("密码已改", ok.getBody());
            // The single recorded URI shows the parameters joined after a question mark: "/pwd"
            // with "a=1" gives "/pwd?a=1".
            assertEquals("[/pwd?a=1]", received.toString());

            NetAccessResult missing = new HttpClientTools(host, "GB2312").request(RuntimeEnvironment.getApplication(), "/x", "b=2");
            assertEquals(-10801305, missing.getCode());
            // The failure body holds both the status 404 and the response body "none".
            assertEquals("http_code_404_resp_none", missing.getBody());
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            server.stop(0);
        }

        int port;
        // The socket is bound only to learn a port and is closed at the end of the block, so the
        // request below finds nothing listening there.
        try (ServerSocket free = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        NetAccessResult refused = new HttpClientTools("127.0.0.1:" + port, "GB2312").request(RuntimeEnvironment.getApplication(), "/pwd", "a=1");
        assertEquals(-10801304, refused.getCode());
    }
}
