/*
 * Runs the recharge page's two requests against a recording callback and checks which callbacks
 * each one delivers, and in what order. Screen turns every callback into a string in one shared
 * list, and await polls that list while it drains the main looper. The steps in setUp run in a
 * fixed order: the app context is initialised, the permission is granted, then the request is
 * built on a started activity and given the Screen as its callback. Only after that does a test
 * fire a request.
 */
package app.sdk.android.main.manager.request.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.syrenor.android.pay.entity.CreateOrder;
import com.zenranor.android.sdk.entity.RechargeListInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.base.error.RequestError;
import app.sdk.main.bootstrap.AppContext;

/**
 * The recharge page's requests (the offers list, the order of a recharge): their address is hidden,
 * so each takes the error path to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeRequestTest {

    /** The recharge page: records what reaches it. */
    static class Screen implements RechargeRequest.RechargeCallback {
        /**
         * Synchronized because a request may report from a worker thread while the test thread
         * reads the list.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());

        public void onRechargeListLoaded(RechargeListInfo info) { calls.add("list"); }
        public void onOrderCreated(CreateOrder order) { calls.add("order"); }
        public void onStart() { calls.add("start"); }
        public void hideLoading() { calls.add("hide"); }
        public void onCancel() { calls.add("cancel"); }
        public void onError(String message) { calls.add("error"); }
        /**
         * The code or flag goes into the entry, so an assertion can tell which code was delivered
         * and not only that one was.
         */
        public void onFailure(int code, String status, String message) { calls.add("failure " + code); }
        public void onEvent(int code, String message, RequestError error, Object... args) {
            calls.add("event " + code);
        }
        public void onFlag(int code, String message, boolean flag) { calls.add("flag " + code); }
    }

    private Activity page;
    private Screen screen;
    private RechargeRequest request;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // the SDK's storage permissions (their names hidden) held
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        page = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new Screen();
        request = new RechargeRequest(page);
        request.setCallback(screen);
    }

    /**
     * Polls up to 300 times, sleeping 10 ms each time, so it waits about 3 seconds at most. Each
     * pass idles the main looper so that callbacks posted there run. On timeout it returns
     * quietly, and the assertion that follows shows what did arrive.
     */
    private void await(int calls) throws InterruptedException {
        for (int i = 0; i < 300 && screen.calls.size() < calls; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void rechargeListErrorReachesThePage() throws Exception {
        request.loadRechargeList(page);
        await(2);
        // The list request announces itself with onStart and then ends in event code 0;
        // onRechargeListLoaded is never reached.
        assertEquals("[start, event 0]", screen.calls.toString());
    }

    @Test
    public void rechargeOrderErrorReachesThePage() throws Exception {
        request.createOrder(page, 1, 680000, 2, 9);
        await(2);
        // The order request reports hideLoading rather than onStart before its event 0.
        assertEquals("[hide, event 0]", screen.calls.toString());
    }
}
