/*
 * Bundles what a payment page needs to start one payment: channel type, payload, merchant order
 * number, provider code, extra info and referer. Unlike CreateOrder.PayData, payData here is a
 * String, so a map-shaped payload has to be turned into text before it is stored. Unset strings
 * read as null and channelType as 0, and nothing is validated.
 */
package com.syrenor.android.pay.entity;

/**
 * 交给支付页面的支付数据
 */
public class Pay {

    private int channelType;

    private String payData;

    private String merchantNo;

    private String expandInfo;

    private String providerCode;

    private String referer;

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getPayData() {
        return payData;
    }

    public void setPayData(String payData) {
        this.payData = payData;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getExpandInfo() {
        return expandInfo;
    }

    public void setExpandInfo(String expandInfo) {
        this.expandInfo = expandInfo;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }
}
