/*
 * Hands the order's pay data, as text, to a launcher and relays the launcher's callback events to
 * the result callback, remapping some of them on the way. With no data it reports a submit at once
 * instead of launching.
 */
package app.pay.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.pelsatra.sdk.StringDecoder;
import app.web.callback.H5Callback;
import pay.facade.channel.PayStrategy;
import app.payment.PayLauncher;
import com.syrenor.android.pay.entity.CreateOrder;

/**
 * 委托支付策略
 */
public class DelegatingPayChannel extends BasePayChannel implements PayStrategy {
    @Override
    public boolean pay(final Activity activity, String template, CreateOrder order, String expandInfo) {
        // Any pay data type is turned into its text form with String.valueOf before use.
        String wapData = String.valueOf(order.getPayData());
        if (null != wapData && !TextUtils.isEmpty(wapData)) {
            new PayLauncher().pay(activity, wapData, new H5Callback() {
                @Override
                public void onIntercept(String url, String message) {
                    if(resultCallback != null) {
                        // The launcher's own message is not passed on; a fixed decoded text takes
                        // its place.
                        resultCallback.onIntercept(url, StringDecoder.decode(""));
                    }
                }

                @Override
                public void onComplete() {
                    if(resultCallback != null) {
                        resultCallback.onComplete();
                    }
                }

                @Override
                public void onSubmit(String provider, String result, String errcode) {
                    if(resultCallback != null) {
                        resultCallback.onIntercept(result, errcode);
                    }
                }
            });
        } else {
            if (resultCallback != null) {
                resultCallback.onSubmit(template, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
        // Returns false whether or not the launch happened.
        return false;
    }
}
