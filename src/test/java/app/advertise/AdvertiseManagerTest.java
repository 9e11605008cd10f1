package app.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selbenix.android.sdk.advertising.bean.AdvertsePurchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

import app.lib.base.utils.cache.VoucherAdapter;
import app.request.report.AdvertiseReporter;
import app.sdk.main.bootstrap.AppContext;

/**
 * The advertising hand-off: AdvertiseManager hands an event to the ad plug-in and to AdvertiseReporter
 * only when its config (an asset under a hidden name) named a plug-in that supports the event. The
 * asset cannot be found, so no plug-in loads and no event is reported, even with a primary id and the
 * reporter's address stored (both under the same hidden key).
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseManagerTest {

    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private ServerSocket server;

    @Before
    public void setUp() throws IOException {
        AppContext.init(RuntimeEnvironment.getApplication());
        server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        Thread serving = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket client = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                    requests.add(in.readLine());
                    client.getOutputStream().write("HTTP/1.1 500 X\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                            .getBytes(StandardCharsets.UTF_8));
                } catch (IOException ignored) {
                }
            }
        });
        serving.setDaemon(true);
        serving.start();
    }

    @After
    public void tearDown() throws IOException {
        server.close();
        VoucherAdapter.getInstance().remove("");
    }

    @Test
    public void eventsAreNotReportedWithoutThePlugIn() throws Exception {
        VoucherAdapter.getInstance().putString("", "http://127.0.0.1:" + server.getLocalPort() + "/ad");
        AdvertiseManager manager = AdvertiseManager.create();
        manager.reportRegister();
        AdvertsePurchase purchase = new AdvertsePurchase();
        purchase.setPayTotalMoney(600);
        purchase.setPayResult(true);
        manager.reportPurchase(purchase);

        // the reporter itself sends to the stored address: only its own request arrives
        new AdvertiseReporter(manager).warn("id");
        for (int i = 0; i < 250 && requests.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(300);
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("POST /ad"));
    }
}
