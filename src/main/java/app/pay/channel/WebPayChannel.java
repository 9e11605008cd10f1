package app.pay.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.pelsatra.sdk.StringDecoder;
import pay.facade.channel.PayRouter;
import app.payment.WebViewLoader;
import com.syrenor.android.pay.entity.CreateOrder;
import java.util.Map;

/**
 * Map类型支付数据策略
 */
public class WebPayChannel extends BasePayChannel {
    @Override
    public boolean pay2(Activity activity, String template, CreateOrder order, String expandInfo) {
        try {
            Map payData = (Map) order.getPayData();
            String referer = String.valueOf(payData.get(StringDecoder.decode("")));
            if (TextUtils.isEmpty(referer) || StringDecoder.decode("").equals(referer)) {
                referer = PayRouter.getSource();
            }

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
}
