/*
 * Attaches a recording page to PayPresenter, starts one request per test with the storage
 * permission granted in setUp, and waits for the first callback; the last test denies that
 * permission and expects silence.
 */
package sdk.game.platform.core.manager.feature.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.syrenor.android.pay.entity.CreateOrder;
import com.zenranor.android.sdk.entity.GameAssetsInfo;
import com.zenranor.android.sdk.entity.PayCouponGift;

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
 * The pay page's requests (assets, coupons, order) as PayPresenter starts them: each request's
 * address is hidden, so it takes the error path, which reaches the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPresenterTest {

    /** The pay page: records what reaches it. */
    static class Screen implements PayPresenter.AllListener {
        /**
         * Synchronized, as callbacks may be added while the test thread reads the list.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());

        public void onAssetsLoaded(GameAssetsInfo info) { calls.add("assets"); }
        public void onGiftReceived(PayCouponGift gift) { calls.add("gift " + gift); }
        public void onOrderCreated(CreateOrder order) { calls.add("order"); }
        public void onCancel() { calls.add("cancel"); }
        public void onError(String message) { calls.add("error"); }
        public void onFailure(int code, String status, String message) { calls.add("failure " + code); }
        /**
         * Request errors arrive here; the expected strings show event 0 and no failure or error
         * call.
         */
        public void onEvent(int code, String message, RequestError error, Object... args) {
            calls.add("event " + code);
        }
        public void onFlag(int code, String message, boolean flag) { calls.add("flag " + code); }
    }

    private Activity page;
    private Screen screen;
    private PayPresenter presenter;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // the SDK's storage permissions (their names hidden) held
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        // A real activity serves as the page each request is started from.
        page = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new Screen();
        presenter = new PayPresenter(page);
        // The listener is set before any request, since the callbacks checked below go to it.
        presenter.setValue(screen);
    }

    /**
     * Stops at the first recorded call, or after 300 rounds of a 10 ms sleep and an idle (about
     * three seconds), without asserting; the caller's exact assertEquals does the checking, so a
     * second callback landing after the first would be missed.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 300 && screen.calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void assetsRequestErrorReachesThePage() throws Exception {
        presenter.startPay(page, 6800);
        await();
        // Only event 0 arrives: neither assets nor a failure reaches the page.
        assertEquals("[event 0]", screen.calls.toString());
    }

    @Test
    public void couponRequestErrorReachesThePage() throws Exception {
        presenter.queryCoupons(page, 6800, 3, 100, 6700);
        await();
        // The coupon request fails the same way, with no gift reported.
        assertEquals("[event 0]", screen.calls.toString());
    }

    @Test
    public void orderRequestErrorReachesThePage() throws Exception {
        presenter.startPayWithDetails(page, "Gold", 1, 2, "G100", "a1", "Area", "r1", "Role", "i1", "Item",
                6800, 6800, 3, 100, 0, 6700, 6800, 1, "", "cb");
        await();
        // The order request reports event 0 and no order.
        assertEquals("[event 0]", screen.calls.toString());
    }

    @Test
    public void requestsWaitForTheStoragePermission() throws Exception {
        // Denying the same permission name overrides the grant made in setUp.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("");
        presenter.startPay(page, 6800);
        presenter.startPayWithDetails(page, "Gold", 1, 2, "G100", "a1", "Area", "r1", "Role", "i1", "Item",
                6800, 6800, 3, 100, 0, 6700, 6800, 1, "", "cb");
        // A fixed 300 ms wait and then one idle give a request time to fail; an empty list shows
        // that neither call reached the page.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.calls.toString(), screen.calls.isEmpty());
    }
}
