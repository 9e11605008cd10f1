/*
 * Robolectric tests that build pay channels through PayRouter for a provider code and a channel
 * type, give each one an order parsed from JSON, and read the outcome from a Screen that is both
 * the result callback and the pay gateway. Some channels answer at once, through the return value
 * of pay and the Screen. Others start an activity for result, which the test builds from the
 * started intent before passing its result back to onActivityResult. One answers later and is
 * awaited by idling the main looper. Another test reads the private webView field of the web pages
 * by reflection to check their mixed content mode.
 */
package app.pay.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.swiftfintech.pay.activity.PayPlugin;
import com.syrenor.android.pay.entity.CreateOrder;
import com.syrenor.android.pay.entity.Pay;
import com.zaltedex.express.smc.ExpressSmcClientActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.payment.WebPayPage;
import app.payment.WebViewLoader;
import app.web.callback.H5Callback;
import app.web.callback.PayListener;
import pay.facade.channel.PayRouter;

/**
 * Each pay channel, as the router creates it for its provider, hands the order to its payment SDK;
 * the stand-ins take no payment and answer unpaid, which reaches the screen's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PayChannelsTest {

    /** The screen: records what the channel tells it. */
    static class Screen implements H5Callback, PayListener {
        /**
         * Each call as a string, in arrival order, so one toString comparison checks both order
         * and content.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The last Pay passed to notifyPay, which the gateway tests check field by field.
         */
        Pay pay;

        public void onIntercept(String channel, String message) {
            calls.add("intercept " + channel + "|" + message);
        }

        public void onComplete() {
            calls.add("complete");
        }

        public void onSubmit(String channel, String code, String message) {
            calls.add("submit " + channel + "|" + code + "|" + message);
        }

        public void notifyPay(Pay pay) {
            this.pay = pay;
            calls.add("pay");
        }
    }

    private Activity activity;
    private Screen screen;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A new activity and Screen for every test, so calls and started intents do not carry
        // over.
        screen = new Screen();
    }

    private BasePayChannel channel(String providerCode, int channelType) {
        BasePayChannel channel = PayRouter.createChannel(providerCode, channelType);
        // The same Screen is both the result callback and the pay gateway, so every answer lands
        // in one list.
        channel.setResultCallback(screen);
        channel.setPayGateway(screen);
        return channel;
    }

    /** The order as the server sends it (hidden keys are empty strings). */
    private static CreateOrder order(int channelType, String payDataJson) {
        return new Gson().fromJson("{\"MerchantNo\":\"M100\",\"ProviderCode\":\"p\",\"ChannelType\":" + channelType
                + ",\"PayData\":" + payDataJson + "}", CreateOrder.class);
    }

    @Test
    public void routerCreatesTheChannelOfEachProvider() {
        // Each pair of provider code and channel type maps to one channel class; the mixed-case
        // code on this line still yields a channel.
        assertSame(DelegatingPayChannel.class, PayRouter.createChannel("Alipay", 1).getClass());
        assertSame(MiniProgramPayChannel.class, PayRouter.createChannel("wechat", 2).getClass());
        assertSame(MiniProgramChannel.class, PayRouter.createChannel("swiftpass", 2).getClass());
        assertSame(H5PayChannel.class, PayRouter.createChannel("swiftpass", 1).getClass());
        assertSame(IpaynowChannel.class, PayRouter.createChannel("ipaynow", 1).getClass());
        assertSame(UnifyPayChannel.class, PayRouter.createChannel("chinaums", 4).getClass());
        assertSame(WeixinH5PayChannel.class, PayRouter.createChannel("ulopay", 2).getClass());
        assertSame(ExpressPayChannel.class, PayRouter.createChannel("express", 7).getClass());
        assertSame(WebPayChannel.class, PayRouter.createChannel("web", 2).getClass());
        assertSame(MapPayChannel.class, PayRouter.createChannel("page", 1).getClass());
        assertSame(StringPayChannel.class, PayRouter.createChannel("link", 1).getClass());
        // a provider with no channel pays on the web page
        assertEquals(null, PayRouter.createChannel("other", 1));
        // isKnownFormat accepts "other" but rejects the all-caps code and null.
        assertTrue(PayRouter.isKnownFormat("other"));
        assertFalse(PayRouter.isKnownFormat("ALIPAY"));
        assertFalse(PayRouter.isKnownFormat(null));
    }

    @Test
    public void stringPaymentReachesTheGateway() {
        CreateOrder order = order(3, "\"https://pay.test/o/1\"");
        // pay returns true, and the gateway receives a Pay built from the order and the provider
        // argument, with the last argument as expand info.
        assertTrue(channel("link", 3).pay(activity, "link", order, "{}"));

        assertEquals("https://pay.test/o/1", screen.pay.getPayData());
        assertEquals("M100", screen.pay.getMerchantNo());
        assertEquals(3, screen.pay.getChannelType());
        assertEquals("link", screen.pay.getProviderCode());
        assertEquals("{}", screen.pay.getExpandInfo());
    }

    @Test
    public void mapPaymentReachesTheGatewayWithItsReferer() {
        CreateOrder order = order(1, "{\"\":\"https://pay.test/o/2\"}");
        // Map pay data gives the same URL as both the pay data and the referer.
        assertTrue(channel("page", 1).pay(activity, "page", order, null));

        assertEquals("https://pay.test/o/2", screen.pay.getPayData());
        assertEquals("https://pay.test/o/2", screen.pay.getReferer());
    }

    @Test
    public void webPaymentPagesLoadNoPlainHttpContentIntoASecurePage() throws Exception {
        WebViewLoader loader = new WebViewLoader(activity, false);
        loader.loadUrl("https://pay.test/o/4", "https://game.test");
        WebPayPage page = new WebPayPage(activity, "web", 1, false);
        page.loadPage("https://pay.test/o/5", "");

        for (Object owner : new Object[] {loader, page}) {
            // The private webView field is read by reflection, because each class builds its own
            // WebView.
            Field webView = owner.getClass().getDeclaredField("webView");
            webView.setAccessible(true);
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) webView.get(owner)).getSettings().getMixedContentMode());
        }
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        // This channel answers later, so the loop below sleeps and idles the main looper for up to
        // 100 rounds of 20 ms.
        channel("alipay", 1).pay(activity, "alipay", order(1, "\"app_id=1&biz=2\""), null);

        for (int i = 0; i < 100 && screen.calls.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the user-cancelled status has no message: handed on as an interception of that status
        assertEquals("[intercept 6001|]", screen.calls.toString());
    }

    @Test
    public void chinaumsAnswersUnpaid() {
        // pay returns false and reports a submit with an empty channel, code 1000 and an empty
        // message.
        assertFalse(channel("chinaums", 1).pay(activity, "M100", order(1, "\"tn\""), null));
        assertEquals("[submit |1000|]", screen.calls.toString());
    }

    @Test
    public void ipaynowUnpaidIsNotTakenForPaid() {
        // With map pay data, pay returns false and reports nothing at all.
        assertFalse(channel("ipaynow", 1).pay(activity, "ipaynow", order(1, "{\"\":\"wap\"}"), null));
        assertTrue(screen.calls.isEmpty());

        // pay data that is no map is intercepted before the plugin
        channel("ipaynow", 1).pay(activity, "ipaynow", order(1, "\"wap\""), null);
        assertEquals("[submit ipaynow||]", screen.calls.toString());
    }

    @Test
    public void ulopayCheckAnswersUnpaid() {
        // Gson turns the text into a JSON string literal, so PayData arrives as a string whose
        // content is JSON.
        String payData = new Gson().toJson("{\"\":\"O1\"}");
        assertFalse(channel("ulopay", 2).pay(activity, "M100", order(2, payData), null));
        // The submit carries the second argument of pay, "M100", as its channel.
        assertEquals("[submit M100||]", screen.calls.toString());
    }

    @Test
    public void swiftpassPageAnswersUnpaid() {
        BasePayChannel channel = channel("swiftpass", 1);
        channel.pay(activity, "swiftpass", order(1, "{\"\":\"T1\"}"), null);

        // The channel starts PayPlugin for a result, with the token from the pay data as the
        // token_id extra.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PayPlugin.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("T1", started.intent.getStringExtra("token_id"));
        // The plugin page is built from the started intent, and its result code and intent are
        // handed back as the system would deliver them.
        PayPlugin page = Robolectric.buildActivity(PayPlugin.class, started.intent).create().get();
        channel.onActivityResult(started.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        assertEquals("[intercept |]", screen.calls.toString());
    }

    @Test
    public void swiftpassMiniProgramAnswersUnpaid() {
        BasePayChannel channel = channel("swiftpass", 2);
        // The last argument supplies the mini program's identifier, and the started intent is
        // marked with the PAY_MINI_PROGRAM trade type.
        channel.pay(activity, "swiftpass", order(2, "{\"\":\"T2\"}"), "{\"\":\"wx1\"}");

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("PAY_MINI_PROGRAM", started.intent.getStringExtra("trade_type"));
        PayPlugin page = Robolectric.buildActivity(PayPlugin.class, started.intent).create().get();
        channel.onActivityResult(started.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        assertEquals("[intercept |]", screen.calls.toString());
    }

    @Test
    public void swiftpassPagesLeftWithNoAnswerAreIntercepted() {
        // the user backs out of the payment page: the result comes with no intent
        channel("swiftpass", 1).onActivityResult(1, Activity.RESULT_CANCELED, null);
        // Both channel types report an interception with empty fields when the result has no
        // intent.
        channel("swiftpass", 2).onActivityResult(1, Activity.RESULT_CANCELED, null);

        assertEquals("[intercept |, intercept |]", screen.calls.toString());
    }

    @Test
    public void expressClientAnswersUnpaid() {
        BasePayChannel channel = channel("express", 7);
        assertFalse(channel.pay(activity, "express", order(7, "{\"\":\"v\"}"), null));

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The client activity is started for a result under the channel's own request code.
        assertEquals(ExpressPayChannel.REQUESTCODE, started.requestCode);
        assertEquals(ExpressSmcClientActivity.class.getName(), started.intent.getComponent().getClassName());
        ExpressSmcClientActivity client = Robolectric.buildActivity(ExpressSmcClientActivity.class, started.intent).create().get();
        channel.onActivityResult(started.requestCode, shadowOf(client).getResultCode(), shadowOf(client).getResultIntent());

        // no status in the answer counts as failed
        assertEquals("[submit ||]", screen.calls.toString());
    }

    @Test
    public void wechatMiniProgramGoesToTheOpenSdk() {
        // the path inside the mini program is read from the pay data as json
        assertTrue(channel("wechat", 2).pay(activity, "wechat", order(2, "\"{\\\"\\\":\\\"/pay\\\"}\""), "{\"\":\"wx1\"}"));
        assertTrue(screen.calls.isEmpty());

        // Pay data that does not parse as JSON still makes pay return true, but a submit naming
        // the channel is reported.
        assertTrue(channel("wechat", 2).pay(activity, "wechat", order(2, "\"not json\""), "{\"\":\"wx1\"}"));
        assertEquals("[submit wechat||]", screen.calls.toString());
    }

    @Test
    public void webPayPageHandsAnAppLinkToItsApp() {
        // The pay data holds a URL with a scheme that is not http, so the channel starts an
        // activity with that URL as its data and reports nothing to the Screen.
        assertTrue(channel("web", 1).pay(activity, "web", order(1, "{\"\":\"wallet://pay?tn=1\"}"), null));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("wallet://pay?tn=1", started.getDataString());
        assertTrue(screen.calls.isEmpty());
    }
}
