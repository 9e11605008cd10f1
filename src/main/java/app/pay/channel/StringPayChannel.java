/*
 * Wraps string pay data, with the order's merchant number and channel type and the given expand
 * info, into a Pay request for the pay gateway.
 */
package app.pay.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.syrenor.android.pay.entity.CreateOrder;
import com.syrenor.android.pay.entity.Pay;

/**
 * String类型支付数据策略
 */
public class StringPayChannel extends BasePayChannel {
    @Override
    public boolean pay(Activity activity, String template, CreateOrder order, String expandInfo) {
        // Pay data that is not a string throws ClassCastException out of pay; empty data or a
        // missing gateway sends nothing, and true is returned either way.
        String data = (String) order.getPayData();
        if (!TextUtils.isEmpty(data)) {
            if (payGateway != null) {
                Pay pay = new Pay();
                pay.setExpandInfo(expandInfo);
                pay.setMerchantNo(order.getMerchantNo());
                pay.setPayData(data);
                pay.setChannelType(order.getChannelType());
                // The template argument is stored as the provider code.
                pay.setProviderCode(template);
                payGateway.notifyPay(pay);
            }
        }
        return true;
    }
}
