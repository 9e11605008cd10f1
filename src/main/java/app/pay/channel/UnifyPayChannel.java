/*
 * Sends a payment through the UnionPay unified plugin or the UnionPay assist SDK, choosing by the
 * payType given at construction. pay registers this object as the plugin listener before it sends
 * anything, so plugin results arrive in onResult. onResult turns them into onComplete or onSubmit
 * on resultCallback.
 */
package app.pay.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.syrenor.android.pay.entity.CreateOrder;
import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;

import com.pelsatra.sdk.StringDecoder;
import sdk.base.core.utils.JsonUtil;

public class UnifyPayChannel extends BasePayChannel implements UnifyPayListener {

    /**
     * Chooses the branch in pay: 1 and 2 go to the unified plugin with different channels, and 4
     * goes to UPPayAssistEx; any other value sends nothing.
     */
    private final int payType;

    public UnifyPayChannel(int payType) {
        this.payType = payType;
    }

    /**
     * A resultCode equal to the decoded success constant gives onComplete. Any other code is
     * passed to onSubmit with an empty order id and a message read from resultInfo JSON. When that
     * message is empty, or resultInfo does not parse, a decoded default message is used instead.
     */
    @Override
    public void onResult(final String resultCode, String resultInfo) {
        if (StringDecoder.decode("").equals(resultCode)) {
            if (resultCallback != null) {
                resultCallback.onComplete();
            }
        } else {
            if (resultCallback != null) {
                try {
                    JSONObject obj = new JSONObject(resultInfo);
                    final String msg = obj.optString(StringDecoder.decode(""));
                    // 显示支付结果信息
                    if (!TextUtils.isEmpty(msg)) {
                        resultCallback.onSubmit("", resultCode, msg);
                    } else {
                        resultCallback.onSubmit("", resultCode, StringDecoder.decode(""));
                    }
                } catch (Exception e) {
                    resultCallback.onSubmit("", resultCode, StringDecoder.decode(""));
                }
            }
        }
    }

    @Override
    public boolean pay(final Activity activity, String orderId, CreateOrder order,
                        String packageName) {
        final UnifyPayRequest request;
        // The listener must be set before sendPayRequest, or the plugin's result would not reach
        // onResult.
        UnifyPayPlugin.getInstance(activity).setListener(this);
        switch (payType) {
            case 1:
                request = new UnifyPayRequest();
                request.payChannel = StringDecoder.decode("");
                // Case 1 keeps String pay data as it is and serializes other types.
                if (order.getPayData() instanceof String) {
                    request.payData = (String) order.getPayData();
                } else {
                    request.payData = JsonUtil.toJson(order.getPayData());
                }
                UnifyPayPlugin.getInstance(activity).sendPayRequest(request);
                break;
            case 2:
                request = new UnifyPayRequest();
                request.payChannel = StringDecoder.decode("");
                // Case 2 always passes pay data through JsonUtil.toJson, whatever its type.
                request.payData = JsonUtil.toJson(order.getPayData());
                UnifyPayPlugin.getInstance(activity).sendPayRequest(request);
                break;
            case 4:
                try {
                    // Case 4 reads a transaction number field from the serialized pay data and
                    // hands it to UPPayAssistEx. A failure here is reported through onSubmit with
                    // orderId.
                    JSONObject jsonObject = new JSONObject(JsonUtil.toJson(order.getPayData()));
                    String tn = jsonObject.optString(StringDecoder.decode(""));
                    UPPayAssistEx.startPay(activity, null, null, tn, StringDecoder.decode(""));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (resultCallback != null) {
                        resultCallback.onSubmit(orderId, StringDecoder.decode(""),
                                StringDecoder.decode(""));
                    }
                }
                break;
        }

        // Returns false for every payType.
        return false;
    }


}
