/*
 * Robolectric tests for the reply handlers of own-SDK requests. One test sends a real request to a
 * one-shot loopback socket server and checks that the JSON reply ends in a single onFlag call made
 * by ExitDialogHandler, with no handleSuccess call. The other tests call the handlers directly:
 * first their accept check through onError, then what handle does, such as a local broadcast, a
 * started or stopped service, a stored preference, or an activity that stays open. setUp
 * initialises AppContext and clears the preference entry that StatusHandler writes, and tearDown
 * clears it again, so no test sees a value left by another.
 */
package app.exit.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.zenranor.android.sdk.logic.receiver.MessageDisposeReceiver;
import com.zenranor.android.sdk.logic.service.HeartAlarmService;
import com.zenranor.android.sdk.logic.service.QueryOrderResultService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.base.error.RequestError;
import app.lib.base.utils.cache.VoucherAdapter;
import app.net.request.AsyncCallbackHandler;
import app.net.request.ResponseCallback;
import app.net.http.request.callback.ResultCallback;
import app.sdk.core.SdkManager2;
import app.sdk.core.net.base.RequestView;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.main.listener.ResultListener;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The reply handlers every own-SDK request carries (SdkRequestBuilder): the response handler offers
 * each reply to them in turn, and the first that accepts it takes it. Their status key and values
 * are hidden (""), so each accepts any JSON reply without that key, and the first, the exit-dialog
 * handler, takes them all.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyHandlersTest {

    /**
     * The Robolectric application, set in setUp; the tests use it for the package name, the
     * broadcast manager and the shadow that records started and stopped services.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // This is the same key that statusHandlerStoresTheRealNameState reads after StatusHandler
        // writes it, so every test starts without that entry.
        VoucherAdapter.getInstance().remove("");
    }

    @After
    public void tearDown() {
        // Cleared again so that the stored long does not outlive the test that wrote it.
        VoucherAdapter.getInstance().remove("");
    }

    /** An own-SDK request sent to a server on 127.0.0.1. */
    static class LocalRequest extends SdkRequestBuilder {
        /**
         * The full base URL, including the server's port, so the request reaches the loopback
         * server below.
         */
        final String url;

        LocalRequest(String url) {
            this.url = url;
            // Fills the header map returned by getHeaders once, at construction, before the
            // request is executed.
            getHeaders().put("uid", "1");
        }

        @Override
        public String getBaseUrl() {
            return url;
        }
    }

    @Test
    public void serverReplyIsTakenByTheExitDialogHandler() throws Exception {
        // answers one request with a JSON reply (the request's header lines may carry no name, so it reads them raw)
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Serves exactly one connection: port 0 lets the system pick a free port, and the backlog
        // of 1 is enough for the single request.
        Thread serving = new Thread(() -> {
            try (Socket client = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                int length = 0;
                // Reads header lines until the blank line that ends the head; only Content-Length
                // matters here, because the request body is only consumed, not checked.
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    if (line.toLowerCase().startsWith("content-length:")) {
                        // "content-length:" is 15 characters long, so the substring is the value;
                        // for example, "Content-Length: 42" gives " 42", which trims and parses to
                        // 42.
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                // Consumes the request body with a single read before replying, so the reply does
                // not arrive while the client is still writing.
                in.read(new char[length]);
                byte[] reply = "{\"data\":\"x\"}".getBytes(StandardCharsets.UTF_8);
                // Content-Length is the byte length of the UTF-8 reply, and Connection: close
                // tells the client that no further response comes on this socket.
                client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + reply.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                client.getOutputStream().write(reply);
            } catch (IOException ignored) {
            }
        });
        // Daemon, so a thread still blocked in accept does not keep the JVM alive if no request
        // ever arrives.
        serving.setDaemon(true);
        serving.start();
        // Written by the callbacks and read by the polling loop, so the list is synchronized.
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        try {
            // A handleSuccess call would add a "success" entry; the assertions at the end require
            // that none appears.
            AsyncCallbackHandler<String, RequestView> request = new AsyncCallbackHandler<String, RequestView>(
                    new LocalRequest("http://127.0.0.1:" + server.getLocalPort() + "/api"), String.class) {
                @Override
                public boolean handleSuccess(int code, String response, String message) {
                    calls.add("success " + response);
                    return false;
                }
            };
            request.setCallback(new RequestView() {
                public void onFailure(int code, String status, String message) { calls.add("failure"); }
                public void onEvent(int code, String message, RequestError e, Object... args) { calls.add("event " + message); }
                // The flag entry carries code, message and flag, so the final asserts can check
                // all three from one string.
                public void onFlag(int code, String message, boolean flag) { calls.add("flag " + code + " " + message + " " + flag); }
                public void showError(String message) { calls.add("error"); }
                public void onFinish() { calls.add("finish"); }
            });
            // executeWith starts the request; its callbacks are posted to the main looper, which
            // the loop below runs.
            request.executeWith(new Object());
            // Polls at most 250 times with 20 ms sleeps, which is about five seconds, idling the
            // main looper each time so posted callbacks run; the loop stops at the first recorded
            // call.
            for (int i = 0; i < 250 && calls.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            // Closing the server in finally frees the port even when polling throws.
            server.close();
        }
        // Exactly one call is expected: onFlag with code 0, a message equal to ExitDialogHandler's
        // default toString (class name, '@', hash), and a flag of true.
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("flag 0 " + ExitDialogHandler.class.getName() + "@"));
        assertTrue(calls.get(0), calls.get(0).endsWith(" true"));
    }

    @Test
    public void acceptsComparesTheHiddenStatusKey() {
        // One instance of each handler, so every one goes through the same three checks.
        ResponseCallback[] handlers = {new ExitDialogHandler(), new DialogHandler(), new RestartHandler(),
                new OrderQueryHandler(), new StatusHandler()};
        for (ResponseCallback handler : handlers) {
            String name = handler.getClass().getSimpleName();
            // the hidden key is absent: its value "" equals the hidden value ""
            assertTrue(name, handler.onError("{\"code\":\"1\"}"));
            // getParams is expected to return the handler itself.
            assertSame(name, handler, handler.getParams());
            // Every handler also implements ResultCallback; after the reply is accepted, getStatus
            // must read true.
            assertTrue(name, ((ResultCallback) handler).getStatus());
            // a value under the key "" is not the hidden value; a reply that is no JSON is left alone
            assertFalse(name, handler.onError("{\"\":\"1\"}"));
            assertFalse(name, handler.onError("not json"));
        }
    }

    @Test
    public void restartHandlerLeavesAndLogsOut() {
        // A one-element array lets the anonymous listener write back the broadcast type; -1 means
        // that no broadcast arrived.
        final int[] code = {-1};
        // The receiver listens on the package name as its action, and its listener stores the type
        // it is given.
        String action = app.getPackageName();
        LocalBroadcastManager.getInstance(app).registerReceiver(new MessageDisposeReceiver(action, new ResultListener() {
            @Override
            public void onResult(int type, Bundle bundle) {
                code[0] = type;
            }
        }), new IntentFilter(action));

        new RestartHandler().handle("{}");
        // The local broadcast from handle is delivered only when the main looper runs, so the
        // looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // the logout's code reaches the game
        assertEquals(7, code[0]);
    }

    @Test
    public void orderQueryHandlerQueuesTheOrderOfTheReply() {
        // A reply without the order field starts no service.
        new OrderQueryHandler().handle("{}");
        assertNull(shadowOf(app).getNextStartedService());

        // With the order field present, QueryOrderResultService is started, carrying the value
        // "T100" as an extra under the same key.
        new OrderQueryHandler().handle("{\"\":\"T100\"}");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(QueryOrderResultService.class.getName(), started.getComponent().getClassName());
        assertEquals("T100", started.getStringExtra(""));
    }

    @Test
    public void statusHandlerStoresTheRealNameState() {
        new StatusHandler().handle("{}");
        // handle with an empty JSON object stores the long 1 under the key that setUp clears.
        assertEquals(Long.valueOf(1L), VoucherAdapter.getInstance().getLong(""));
    }

    @Test
    public void dialogHandlersStopAtTheHiddenDialogLayout() {
        // A created, started and resumed activity is registered as the SDK's current activity, so
        // the dialog handlers have one to work on.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager2.getInstance().setCurrentActivity(activity);

        new ExitDialogHandler().handle("{\"\":\"bye\"}");
        // Both handlers get the same reply; only the stopped HeartAlarmService and the still-open
        // activity are checked afterwards.
        new DialogHandler().handle("{\"\":\"bye\"}");
        // the exit dialog cannot inflate its layout (a hidden name): nothing closes
        assertFalse(activity.isFinishing());
        // the dialog handler leaves the SDK first
        assertEquals(HeartAlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
