/*
 * Opens a payment URL from the order's map pay data in a web view. Channel type 2 goes through
 * WebViewLoader with a referer taken from the data or from the router's source; every other type
 * goes to payOnPage, which loads a pay URL and a redirect URL in a WebPayPage. Both paths return
 * true, and failures are reported to the result callback as a submit.
 */
package app.pay.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.pelsatra.sdk.StringDecoder;
import pay.facade.channel.PayRouter;
import app.payment.WebPayPage;
import app.payment.WebViewLoader;
import com.syrenor.android.pay.entity.CreateOrder;
import java.util.Map;

/**
 * Map类型支付数据策略
 */
public class WebPayChannel extends BasePayChannel {
    @Override
    public boolean pay(Activity activity, String template, CreateOrder order, String expandInfo) {
        // 微信（渠道类型 2）带来源页离屏跳转，其余由支付页面按服务商处理地址
        if (order.getChannelType() != 2) {
            return payOnPage(activity, template, order, expandInfo);
        }
        try {
            Map payData = (Map) order.getPayData();
            String referer = String.valueOf(payData.get(StringDecoder.decode("")));
            // An empty referer, or one equal to a decoded value, falls back to the router's
            // source.
            if (TextUtils.isEmpty(referer) || StringDecoder.decode("").equals(referer)) {
                referer = PayRouter.getSource();
            }

            // The URL is read under a decoded key and turned into text with String.valueOf.
            String url = String.valueOf(payData.get(StringDecoder.decode("")));
            WebViewLoader loader = new WebViewLoader(activity, true);
            loader.loadUrl(url, referer);

        } catch (Exception e) {
            e.printStackTrace();
            /** 对于非常规的支付数据,直接拦截 **/
            if (resultCallback != null) {
                resultCallback.onSubmit(template, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
        return true;
    }

    /**
     * The parameter names differ from pay's: orderId receives the template, which is passed back
     * in the submit callback on failure.
     */
    private boolean payOnPage(Activity activity, String orderId, CreateOrder order,
                              String packageName) {
        Map resData;
        String payUrl = "";
        String redirectUrl = "";
        try {
            resData = (Map) order.getPayData();
            // No data or an empty pay URL returns true with no page opened and no callback.
            if (resData == null) {
                return true;
            }
            payUrl = (String) resData.get(StringDecoder.decode(""));
            if (TextUtils.isEmpty(payUrl)) {
                return true;
            }
            // A failed read of the redirect URL is swallowed and leaves it as an empty string, so
            // the page still loads.
            try {
                redirectUrl = (String) resData.get(StringDecoder.decode(""));
            } catch (Exception e) {
            }
            // The provider code and channel type here come from the order itself, not from the
            // template argument.
            new WebPayPage(activity, order.getProviderCode(), order.getChannelType(), true).loadPage(payUrl, String.valueOf(redirectUrl));

        } catch (Exception e) {
            if (resultCallback != null) {
                resultCallback.onSubmit(orderId, StringDecoder.decode(""),
                        StringDecoder.decode(""));
            }
        }
        return true;
    }
}
