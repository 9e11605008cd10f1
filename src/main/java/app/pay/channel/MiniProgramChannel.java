/*
 * Starts a mini program payment through the plugin's unified H5 pay call: the token id comes from
 * the order's map pay data, and the app id and mini program id from a pair parsed out of
 * expandInfo. The result comes back through onActivityResult and is mapped to a complete or
 * intercept call on the result callback.
 */
package app.pay.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelsatra.sdk.StringDecoder;
import app.payment.IntentUtils;
import com.syrenor.android.pay.entity.CreateOrder;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;

import java.util.Map;

/**
 * Map类型支付数据策略
 */
public class MiniProgramChannel extends BasePayChannel {
    @Override
    public boolean pay(Activity activity, String template, CreateOrder order, String expandInfo) {
        try {
            Map payData = (Map) order.getPayData();
            // The parsed pair must have exactly two entries: index 0 becomes the app id and index
            // 1 the mini program id; otherwise nothing is launched and false is returned with no
            // callback.
            String[] values = IntentUtils.parseJsonPair(expandInfo);
            if(payData != null && values != null && values.length == 2) {
                RequestMsg msg = new RequestMsg();
                msg.setTokenId((String) payData.get(StringDecoder.decode("")));

                msg.setAppId(values[0]);
                msg.setMiniProgramId(values[1]);
                // The program type is fixed at 0 and the trade type at the plugin's mini program
                // constant.
                msg.setMiniProgramType(0);
                msg.setTradeType(MainApplication.PAY_MINI_PROGRAM);
                PayPlugin.unifiedH5Pay(activity, msg);
                // False after the launch; the outcome is delivered later through onActivityResult.
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            /** 对于非常规的支付数据,直接拦截 **/
            if (resultCallback != null) {
                resultCallback.onSubmit(template, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing intent, bundle or key means intercept; only a case-insensitive match of the
        // stored result to the decoded value means complete.
        Bundle b = data == null ? null : data.getExtras();
        String payResult = null;
        if (b != null && b.containsKey(StringDecoder.decode("")))
            payResult = b.getString(StringDecoder.decode(""));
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
