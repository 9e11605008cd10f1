/*
 * Builds a Pay request from two values in the order's map pay data plus the order's channel type
 * and merchant number, and hands it to the pay gateway. Conversion errors are reported to the
 * result callback as a submit; true is returned in every case.
 */
package app.pay.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.pelsatra.sdk.StringDecoder;
import com.syrenor.android.pay.entity.CreateOrder;
import com.syrenor.android.pay.entity.Pay;
import java.util.Map;

/**
 * Map类型支付数据策略
 */
public class MapPayChannel extends BasePayChannel {
    @Override
    public boolean pay(Activity activity, String template, CreateOrder order, String expandInfo) {
        try {
            Map payData = (Map) order.getPayData();
            if (payData != null && !payData.isEmpty()) {

                // Without a gateway nothing is sent and no callback fires, yet true is still
                // returned.
                if (payGateway != null) {
                    // Both values are read under decoded keys and turned into text with
                    // String.valueOf.
                    String data = String.valueOf(payData.get(StringDecoder.decode("")));
                    String referer = String.valueOf(payData.get(StringDecoder.decode("")));
                    if (!TextUtils.isEmpty(data)) {
                        Pay pay = new Pay();
                        pay.setChannelType(order.getChannelType());
                        pay.setPayData(data);
                        pay.setMerchantNo(order.getMerchantNo());
                        pay.setExpandInfo(expandInfo);
                        // The template argument is stored as the provider code.
                        pay.setProviderCode(template);
                        pay.setReferer(referer);

                        payGateway.notifyPay(pay);
                    }
                }

            }
        } catch (Exception e) {
            // A non-map pay data lands here as ClassCastException and is reported as a submit for
            // the template.
            e.printStackTrace();
            /** 对于非常规的支付数据,直接拦截 **/
            if (resultCallback != null) {
                resultCallback.onSubmit(template, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
        return true;
    }
}
