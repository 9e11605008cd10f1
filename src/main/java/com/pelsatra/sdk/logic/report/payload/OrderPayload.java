/*
 * Reports an order to DOWNLOAD_URL. Every OrderInfo field, plus its expand info serialized to
 * JSON, is added to the device info map from BasePayload. Text fields go through nullToEmpty and
 * numeric ones through String.valueOf.
 */
package com.pelsatra.sdk.logic.report.payload;

import static com.pelsatra.sdk.config.AuthManager.nullToEmpty;

import com.syrenor.plugin.model.OrderInfo;
import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.config.SdkConstants.UrlPaths;

import java.util.Map;

import sdk.base.core.utils.JsonUtil;

public class OrderPayload extends BasePayload {
    /**
     * Set once by the constructor and dereferenced directly in buildExtraParams, so a null
     * OrderInfo makes request building throw NullPointerException.
     */
    private OrderInfo orderInfo;

    public OrderPayload(OrderInfo orderInfo) {
        super();
        this.orderInfo = orderInfo;
    }

    @Override
    public String getBaseUrl() {
        return UrlPaths.DOWNLOAD_URL;
    }

    @Override
    public Map<String, String> buildExtraParams() {
        final Map<String, String> params = super.buildExtraParams();
        // Serialized before any put so the JSON string can be stored last as one value.
        final String expand = JsonUtil.toJson(orderInfo.getExpandInfo());

        params.put(StringDecoder.decode(""),
                nullToEmpty(orderInfo.getCpOrderNo()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(orderInfo.getOrderTitle()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(orderInfo.getOrderRemark()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(orderInfo.getItemCode()));
        params.put(StringDecoder.decode(""),
                nullToEmpty(orderInfo.getItemName()));


        params.put(StringDecoder.decode(""),
                nullToEmpty(orderInfo.getAreaCode()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(orderInfo.getAreaName()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(orderInfo.getRoleCode()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(orderInfo.getRoleName()));

        // Unit price, amount and total are sent as separate values, with no check that the total
        // equals price times amount; for example, 6 and 2 with a total of 10 are sent unchanged.
        params.put(StringDecoder.decode(""),
                String.valueOf(orderInfo.getUnitPrice()));

        params.put(StringDecoder.decode(""),
                String.valueOf(orderInfo.getAmount()));

        params.put(StringDecoder.decode(""),
                String.valueOf(orderInfo.getTotalPrice()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(orderInfo.getCallBackData()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(expand));
        return params;
    }
}
