package app.pay.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.syrenor.android.pay.entity.CreateOrder;

import java.util.Map;

import com.pelsatra.sdk.StringDecoder;
import app.payment.WebPayPage;

public class WebPayChannel extends BasePayChannel {
    @Override
    public boolean pay2(Activity activity, String orderId, CreateOrder order,
                        String packageName) {
        Map resData;
        String payUrl = "";
        String redirectUrl = "";
        try {
            resData = (Map) order.getPayData();
            if (resData == null) {
                return true;
            }
            payUrl = (String) resData.get(StringDecoder.decode(""));
            if (TextUtils.isEmpty(payUrl)) {
                return true;
            }
            try {
                redirectUrl = (String) resData.get(StringDecoder.decode(""));
            } catch (Exception e) {
            }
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
