/*
 * Starts a WeChat H5 payment from JSON pay data and tracks its outcome. When the order state
 * matches and a new order number is present, the page opens in a WebViewManager. CheckOderManager
 * then polls with the stored URL and order number and maps each returned state onto
 * resultCallback. Parse errors end in onIntercept.
 */
package app.pay.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.syrenor.android.pay.entity.CreateOrder;
import com.ulopay.android.h5_library.manager.CheckOderManager;
import com.ulopay.android.h5_library.manager.WebViewManager;

import org.json.JSONObject;

import com.pelsatra.sdk.StringDecoder;

/**
 * 微信H5支付  支付逻辑。
 */
public class WeixinH5PayChannel extends BasePayChannel {
    /**
     * Kept across calls, and only set when the order state matches, so checkState may receive
     * values from an earlier call or null.
     */
    private String orderNo, payUrl;

    @Override
    public boolean pay(final Activity activity, String orderId, CreateOrder order,
                        String packageName) {
        try {
            // Pay data must be a String; any other type throws here and is reported through
            // onIntercept in the catch block.
            JSONObject json = new JSONObject((String) order.getPayData());
            // getString throws when a key is absent, so each of these reads also works as a
            // presence check.
            String orderState = json.getString(StringDecoder.decode(""));
            String url = json.getString(StringDecoder.decode(""));
            // 仅校验字段存在
            json.getString(StringDecoder.decode(""));
            json.getString(StringDecoder.decode(""));
            json.getString(StringDecoder.decode(""));
            json.getString(StringDecoder.decode(""));
            String newOrderNo = json.getString(StringDecoder.decode(""));

            if (StringDecoder.decode("").equalsIgnoreCase(orderState)) {
                if (!TextUtils.isEmpty(newOrderNo)) {
                    orderNo = newOrderNo;
                    // The page URL is the returned url with a decoded suffix appended.
                    payUrl = url + StringDecoder.decode("");
                    new WebViewManager(activity, true).showWeiXinView(payUrl);
                }
            }
            // The state check runs whether or not the page was opened.
            CheckOderManager checkOderManager = new CheckOderManager();
            checkOderManager.checkState(activity, payUrl, orderNo, new CheckOderManager.QueryPayListener() {
                @Override
                public void getPayState(String payState) {
                    // One state gives onComplete, two other states give onIntercept with different
                    // decoded codes, and a fourth state as well as any unmatched state gives
                    // onSubmit with orderId.
                    if (StringDecoder.decode("").equalsIgnoreCase(payState)) {
                        resultCallback.onComplete();
                    } else if (StringDecoder.decode("").equalsIgnoreCase(payState)) {
                        resultCallback.onIntercept(StringDecoder.decode(""), StringDecoder.decode(""));
                    } else if (StringDecoder.decode("").equalsIgnoreCase(payState)) {
                        resultCallback.onIntercept(StringDecoder.decode(""), StringDecoder.decode(""));
                    } else if (StringDecoder.decode("").equalsIgnoreCase(payState)) {
                        resultCallback.onSubmit(orderId, StringDecoder.decode(""), StringDecoder.decode(""));
                    } else {
                        resultCallback.onSubmit(orderId, StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (resultCallback != null) {
                resultCallback.onIntercept(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
        // Returns false on every path.
        return false;
    }


}
