/*
 * Sends requests through AsyncCallbackHandler to a TestServer and checks both what reaches the
 * server and which callback answers. Payload is the request builder and its own signing config,
 * and Signer makes each signature readable as content, '|', key. Request records every callback
 * together with the thread it ran on. Each test builds payloads with payload, starts a request,
 * and waits in await, which idles the main looper so that posted callbacks run, before reading
 * server.requests in arrival order. The error test reuses one server and changes its status, reply
 * and silent flag between requests, so each later step depends on the earlier ones.
 */
package app.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ConnectException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.base.error.RequestError;
import app.sdk.core.common.crypto.HexDigest;
import app.sdk.core.net.base.RequestView;
import app.sdk.core.net.base.SignatureBuilder;
import app.sdk.core.net.base.SigningConfig;
import app.sdk.main.bootstrap.AppContext;
import net.rentarex.ApiRequest;

/** Requests built by a RequestBuilder2, signed, sent to a local server and answered through the callbacks. */
@RunWith(RobolectricTestRunner.class)
public class AsyncCallbackHandlerTest {

    /** Signs by joining content and key, so what reaches the server shows what was signed with what. */
    static class Signer implements SignatureBuilder {
        /**
         * When true, encodeBody returns the UTF-8 bytes of the body; otherwise it returns null.
         */
        boolean bytes;

        /**
         * For example, sign("a1B2+", "secret") gives "a1B2+|secret", the exact text the tests look
         * for in a header.
         */
        public String sign(String content, String key) { return content + "|" + key; }
        public byte[] encodeBody(String body) { return bytes ? body.getBytes(StandardCharsets.UTF_8) : null; }
        public String getOptionalHeader() { return ""; }
        /**
         * The sign type 7 is what the JSON-post test expects to see in the signed query.
         */
        public int getSignType() { return 7; }
        public String getUrl() { return null; }
        public String decode(String content, String key) { return content; }
        public int getMode() { return 0; }
        public String getContentType() { return "application/json"; }
    }

    static class Payload extends RequestBuilder2 implements SigningConfig {
        final Signer signer = new Signer();
        /**
         * Returned by getHeaders; payload puts "x"="y" in it, and that pair comes out as the JSON
         * body {"x":"y"} that the tests look for.
         */
        final Map<String, String> body = new HashMap<>();
        String baseUrl;
        /**
         * "form" is the default; an empty value sends the request as JSON.
         */
        String encoding = "form";
        /**
         * Returned by getDefaultMode: the tests use 0 for a GET and 1 for a POST.
         */
        int mode;
        int retries = 1;
        /**
         * 0 leaves the timeout set by the superclass; a positive value replaces it in
         * resolveRequest.
         */
        int timeoutMs;

        public String getBaseUrl() { return baseUrl; }
        public SigningConfig getSigningConfig() { return this; }
        public SignatureBuilder getSignatureBuilder() { return signer; }
        /**
         * A new empty list on every call, so no reply handler takes the reply and it reaches
         * handleSuccess.
         */
        public LinkedList<ResponseCallback> getCallbacks() { return new LinkedList<>(); }
        public String getEncodingType() { return encoding; }
        public int getDefaultMode() { return mode; }
        protected int getMaxRetries() { return retries; }
        public Map<String, String> getHeaders() { return body; }

        public ApiRequest.Builder resolveRequest(int type) {
            // The superclass builds the request; only a positive timeoutMs is applied on top of
            // it.
            ApiRequest.Builder builder = super.resolveRequest(type);
            return timeoutMs > 0 ? builder.setTimeoutMs(timeoutMs) : builder;
        }

        public String getCmd() { return "cmd"; }
        /**
         * These are the signing params: sorted without regard to case as a then B and joined as
         * "a1B2+3", then, with the last character dropped, "a1B2+", which is signed with the
         * secret as "a1B2+|secret".
         */
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("a", "1");
            params.put("B", "2 3");
            return params;
        }
        public String getAppId() { return "app"; }
        public String getSecret() { return "secret"; }
        /**
         * signedPath checks the digest of the 12-digit clock followed by "pre" and "suf".
         */
        public String getSecretPrefix() { return "pre"; }
        public String getSecretSuffix() { return "suf"; }
        public String getKey() { return "key"; }
    }

    /** Keeps what reaches it and on which thread. */
    static class Request extends AsyncCallbackHandler<String, RequestView> {
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        /**
         * The RequestError from the last onEvent call, so tests can inspect its cause or message.
         */
        RequestError error;

        Request(Payload payload) {
            super(payload, String.class);
            setCallback(new RequestView() {
                public void onFailure(int code, String status, String message) { record("failure " + code); }
                public void onEvent(int code, String message, RequestError e, Object... args) {
                    error = e;
                    record("event " + code + " " + message);
                }
                public void onFlag(int code, String message, boolean flag) { record("flag " + code); }
                public void showError(String message) { record("error " + message); }
                public void onFinish() { record("finish"); }
            });
        }

        void record(String call) {
            // The suffix records whether the callback ran on the main looper's thread.
            calls.add(call + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " other"));
        }

        public boolean handleSuccess(int code, String response, String message) {
            // Records code, response and message; with an empty message, the entry has two spaces
            // before the thread suffix.
            record("success " + code + " " + response + " " + message);
            return false;
        }
    }

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Each test gets a new server on a new port, with its default status and reply.
        server = new TestServer();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private Payload payload(int mode) {
        Payload payload = new Payload();
        // Points at this test's server; mode selects GET or POST, and the single body pair "x"="y"
        // becomes the JSON the tests match.
        payload.baseUrl = server.url("/api");
        payload.mode = mode;
        payload.body.put("x", "y");
        return payload;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times with 20 ms sleeps, which is about ten seconds, idling the main
        // looper so posted callbacks run; the final assert fails the test on a timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The path ParamSigner.buildUrl gives: the base URL, then its signed query (the clock and the digest). */
    private static String signedPath(String request, String method) {
        // Group 1 is the 12-digit clock, group 2 is the digest right after it, and group 3 is the
        // optional query, which is null when the path has none.
        Matcher m = Pattern.compile("^" + method + " /api(\\d{12})(\\S*?)(\\?\\S*)? HTTP/1.1").matcher(request);
        assertTrue(request, m.find());
        // The digest must equal HexDigest.digestHex of the clock followed by "presuf".
        assertEquals(HexDigest.digestHex(m.group(1) + "presuf"), m.group(2));
        return m.group(3);
    }

    @Test
    public void getAndPostReachTheServerSignedAndAnswerOnTheMainThread() throws Exception {
        Request get = new Request(payload(0));
        get.executeWith(new Object());
        await(() -> !get.calls.isEmpty());
        assertEquals("[success 0 null  main]", get.calls.toString());
        // The first request the server recorded, including its head, a blank line and its body.
        String request = server.requests.get(0);
        // the query: the body params as JSON, signed with the command
        assertEquals("?=%7B%22x%22%3A%22y%22%7D%7Ccmd", signedPath(request, "GET"));
        // the token header: the signing params sorted without case, separators and one last char dropped
        assertTrue(request, request.contains("\n: a1B2+|secret\n"));

        Payload post = payload(1);
        // With encoded bytes, the POST carries the body instead of a query; signedPath returns
        // null because there is no query.
        post.signer.bytes = true;
        Request sent = new Request(post);
        sent.executeWith(new Object());
        await(() -> !sent.calls.isEmpty());
        assertEquals("[success 0 null  main]", sent.calls.toString());
        request = server.requests.get(1);
        assertEquals(null, signedPath(request, "POST"));
        // The body is the signature of the JSON with the command: {"x":"y"}|cmd.
        assertTrue(request, request.endsWith("\n\n{\"x\":\"y\"}|cmd"));
    }

    @Test
    public void multipartUploadSendsTheFilePart() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "file content".getBytes(StandardCharsets.UTF_8));
        Payload payload = payload(0);
        // A body value that is a file path makes this a multipart upload of that file under the
        // name "photo".
        payload.body.put("photo", file.getAbsolutePath());
        Request request = new Request(payload);
        // Started through execute(null) rather than executeWith, and it answers through the same
        // success callback.
        request.execute(null);
        await(() -> !request.calls.isEmpty());
        assertEquals("[success 0 null  main]", request.calls.toString());
        String received = server.requests.get(0);
        // The upload goes as a POST without a query, even though the payload's mode is 0.
        assertEquals(null, signedPath(received, "POST"));
        assertTrue(received, received.contains("Content-Type: multipart/form-data; boundary="));
        assertTrue(received, received.contains("Content-Disposition: form-data; name=\"photo\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\nfile content\r\n"));
        assertTrue(file.delete());
    }

    @Test
    public void jsonPostOverOkHttpReachesTheServerSignedAndAnswersOnTheMainThread() throws Exception {
        Payload payload = payload(0);
        // An empty encoding type together with encoded bytes makes this a JSON POST, even in mode
        // 0.
        payload.encoding = "";
        payload.signer.bytes = true;
        Request request = new Request(payload);
        request.executeWith(new Object());
        await(() -> !request.calls.isEmpty());
        assertEquals("[success 0 null  main]", request.calls.toString());
        String received = server.requests.get(0);
        // the signed query: the clock, then the values in the order of their keys taken without case
        assertTrue(received, received.matches("(?s)POST /api\\S*\\d{13}\\S*app\\S*7\\S* HTTP/1.1\n.*"));
        assertTrue(received, received.contains(": a1B2+|secret\n"));
        assertTrue(received, received.contains(": application/json\n"));
        assertTrue(received, received.endsWith("\n\n{\"x\":\"y\"}|cmd"));

        payload = payload(0);
        payload.encoding = "";
        // closedPort gives a port that nothing listens on, so the connection is refused.
        payload.baseUrl = "http://127.0.0.1:" + TestServer.closedPort() + "/api";
        Request refused = new Request(payload);
        refused.executeWith(new Object());
        await(() -> !refused.calls.isEmpty());
        assertEquals("[event 0  main]", refused.calls.toString());
        // On this JSON path, the refusal reaches onEvent with a ConnectException as the cause.
        assertTrue(refused.error.getCause() instanceof ConnectException);
    }

    @Test
    public void errorsReachTheEventCallback() throws Exception {
        Payload refused = payload(0);
        refused.baseUrl = "http://127.0.0.1:" + TestServer.closedPort() + "/api";
        Request first = new Request(refused);
        first.executeWith(new Object());
        await(() -> !first.calls.isEmpty());
        assertEquals("[event 0  main]", first.calls.toString());
        // On the default path, the refusal arrives as a Volley NoConnectionError.
        assertTrue(first.error.getCause() instanceof NoConnectionError);

        // From here on, the same server answers with status 500 until the next change.
        server.status = 500;
        Request second = new Request(payload(0));
        second.executeWith(new Object());
        await(() -> !second.calls.isEmpty());
        assertEquals("[event 0  main]", second.calls.toString());
        // The ServerError keeps the 500 status from the response.
        assertEquals(500, ((ServerError) second.error.getCause()).networkResponse.statusCode);

        server.status = 200;
        // A 200 answer whose body is not JSON reaches onEvent, with the body as the message and
        // the parse error in the RequestError.
        server.reply = "not json";
        Request third = new Request(payload(0));
        third.executeWith(new Object());
        await(() -> !third.calls.isEmpty());
        assertEquals("[event 0 not json main]", third.calls.toString());
        assertTrue(third.error.getMessage(), third.error.getMessage().startsWith("org.json.JSONException"));

        // The server records each request but never answers, so the 400 ms timeout expires on
        // every attempt.
        server.silent = true;
        Payload slow = payload(0);
        slow.retries = 2;
        slow.timeoutMs = 400;
        Request fourth = new Request(slow);
        fourth.executeWith(new Object());
        await(() -> !fourth.calls.isEmpty());
        assertEquals("[event 0  main]", fourth.calls.toString());
        assertTrue(fourth.error.getCause() instanceof TimeoutError);
        // The first request never reached the server and the second and third added one each, so
        // subtracting 2 leaves the attempts of the fourth: 1 + 2 retries = 3.
        assertEquals(2 + 1, server.requests.size() - 2);
    }
}
