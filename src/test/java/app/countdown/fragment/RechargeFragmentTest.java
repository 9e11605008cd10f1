package app.countdown.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.syrenor.android.pay.entity.CreateOrder;
import com.zenranor.android.sdk.ui.activity.NutMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.sdk.main.module.data.loader.pay.CreateOrderLoader;
import app.sdk.main.bootstrap.AppContext;
import pay.facade.channel.PayRouter;

/**
 * A recharge order created: the loader hands the server's order to the recharge page, which marks it a
 * recharge and opens the SDK's page that pays it with the order.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeFragmentTest {

    @Test
    public void createdOrderIsMarkedARechargeAndHandedToThePayPage() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        PayRouter.setSource("before");
        RechargeFragment page = RechargeFragment.newInstance();
        CreateOrder order = new Gson().fromJson("{\"MerchantNo\":\"M100\",\"ProviderCode\":\"alipay\",\"ChannelType\":1}",
                CreateOrder.class);

        CreateOrderLoader loader = new CreateOrderLoader(1, 680000, 1, 9);
        loader.setCallback(page);
        loader.onSuccess(0, order, "");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, order.getTradeType());
        assertEquals("", PayRouter.getSource());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NutMainActivity.class.getName(), next.getComponent().getClassName());
        // the page code and the order share the hidden key: the order is what is handed on
        assertEquals("M100", ((CreateOrder) next.getSerializableExtra("")).getMerchantNo());
    }
}
