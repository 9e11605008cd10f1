package sdk.game.platform.core.manager.feature.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.Gson;
import com.zenranor.android.sdk.entity.OrderResult;
import com.zenranor.android.sdk.ui.activity.NutMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.base.error.RequestError;
import app.core.sdk.main.module.data.loader.pay.OrderResultLoader;
import app.sdk.core.SdkManager2;
import app.sdk.main.SdkFacade;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.main.listener.ResultListener;

/**
 * An order's poll answered: the loader hands the server's reply to PayTask2's callback, which tells the
 * game (broadcast code 8 to its ResultListener) and opens the "paid" countdown page, or polls on.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTask2Test {

    /** The screen waiting for the result. */
    static class Screen implements PayTask2.PayListener {
        final List<Integer> results = new ArrayList<>();

        public void onOrderResult(OrderResult result) { results.add(result.getTradeStatus()); }
        public void onCancel() { }
        public void onError(String message) { }
        public void onFailure(int code, String status, String message) { }
        public void onEvent(int code, String message, RequestError error, Object... args) { }
        public void onFlag(int code, String message, boolean flag) { }
    }

    private Application app;
    private final List<Integer> codes = new ArrayList<>();
    private Screen screen;
    private PayTask2 task;
    private final ResultListener game = new ResultListener() {
        @Override
        public void onResult(int type, Bundle bundle) {
            codes.add(type);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        SdkManager2.getInstance().registerPackageListener();
        SdkFacade.setMessageListener(game);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new Screen();
        task = new PayTask2(host);
        task.setListener(screen);
        // polling as the service starts it; its first poll is due in a second and the test answers before
        task.startPolling("M100");
    }

    @After
    public void tearDown() {
        // the SDK's listeners are static: the game's listener of this test goes
        ReflectionHelpers.<List<ResultListener>>getStaticField(SdkManager2.class, "listeners").remove(game);
    }

    /** The poll's reply as the network layer hands it to the loader. */
    private void reply(String json) {
        OrderResultLoader loader = new OrderResultLoader("M100");
        loader.setCallback(task.new PollCallback());
        loader.onSuccess(0, new Gson().fromJson(json, OrderResult.class), "");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paidPurchaseReachesTheListenerAndOpensTheCountdown() {
        reply("{\"TradeStatus\":1,\"OrderType\":2,\"TradeName\":\"gold\",\"TotalFee\":600}");

        assertEquals("[8]", codes.toString());
        assertEquals(2, task.getStatus());
        assertEquals("[1]", screen.results.toString());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(NutMainActivity.class.getName(), page.getComponent().getClassName());
        // the page code and the title flag share the hidden key: the flag (false) is what is left
        assertFalse(page.getBooleanExtra("", true));
    }

    @Test
    public void unpaidOrderPollsOnAndRechargeOpensThePageWithoutCode() {
        reply("{\"TradeStatus\":0,\"OrderType\":2}");
        assertEquals(1, task.getStatus());
        assertEquals("[]", codes.toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // a paid recharge (order type 1) only opens the page, titled
        reply("{\"TradeStatus\":1,\"OrderType\":1}");
        assertEquals(2, task.getStatus());
        assertEquals("[]", codes.toString());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(NutMainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(true, page.getBooleanExtra("", false));
    }
}
