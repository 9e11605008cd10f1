/*
 * Sends the token id and trade type, read from the order's map pay data, to an H5 pay plugin, then
 * maps the activity result that comes back to a complete or intercept call on the result callback.
 */
package app.pay.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelsatra.sdk.StringDecoder;
import pay.facade.channel.PayStrategy;
import com.syrenor.android.pay.entity.CreateOrder;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;
import java.util.Map;

/**
 * Map类型支付数据策略（H5）
 */
public class H5PayChannel extends BasePayChannel implements PayStrategy {

    @Override
    public boolean pay(Activity activity, String template, CreateOrder order, String expandInfo) {
        try {
            // Pay data that is not a map, or values that are not strings, throw ClassCastException
            // into the catch below and are reported as a submit.
            Map payData = (Map) order.getPayData();
            if (payData != null) {
                RequestMsg msg = new RequestMsg();
                msg.setTokenId((String) payData.get(StringDecoder.decode("")));
                msg.setTradeType((String) payData.get(StringDecoder.decode("")));
                PayPlugin.unifiedH5Pay(activity, msg);
                // False is returned after the launch; the outcome comes in through
                // onActivityResult. A null map skips the launch and also returns false, with no
                // callback.
                return false;
            }
        } catch (Exception e) {
            /** 对于非常规的支付数据,直接拦截 **/
            if (resultCallback != null) {
                resultCallback.onSubmit(template, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent, or a bundle lacking the decoded key, leaves payResult null, which is
        // treated as not successful.
        Bundle b = data == null ? null : data.getExtras();
        String payResult = null;
        if (b != null && b.containsKey(StringDecoder.decode("")))
            payResult = b.getString(StringDecoder.decode(""));
        // Complete needs a case-insensitive match to one decoded value; every other result, empty
        // included, goes to onIntercept.
        if (!TextUtils.isEmpty(payResult) && payResult.equalsIgnoreCase(StringDecoder.decode(""))) {
            if (resultCallback != null) {
                resultCallback.onComplete();
            }
        } else {
            if (resultCallback != null) {
                resultCallback.onIntercept(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
    }
}
