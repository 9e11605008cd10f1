/*
 * Holds the server's reply to creating an order: merchant and trade numbers, the payment provider,
 * channel type, payload and trade type, plus the item and total. It is Serializable, so it can be
 * written with Java serialization, for example as an Intent extra. The first six fields have
 * getters only, so in this code only direct field writes, such as reflection, can set them.
 */
package com.syrenor.android.pay.entity;

import java.io.Serializable;

/**
 * 下单结果
 */
public class CreateOrder implements Serializable {

    /**
     * 商户订单号
     */
    private String MerchantNo;

    /**
     * 交易号
     */
    private String TradeNo;

    /**
     * 支付服务商代码
     */
    private String ProviderCode;

    /**
     * 渠道类型
     */
    private int ChannelType;

    /**
     * 支付数据，字符串或键值表
     */
    private Object PayData;

    /**
     * 交易类型，1 充值，2 购买
     */
    private int TradeType;

    private long TotalPrice;

    private String ItemName;

    private String ItemCode;

    public String getMerchantNo() {
        return MerchantNo;
    }

    public String getTradeNo() {
        return TradeNo;
    }

    public String getProviderCode() {
        return ProviderCode;
    }

    public int getChannelType() {
        return ChannelType;
    }

    /**
     * Holds either a String or a key/value map, so a caller must check the runtime type before
     * casting.
     */
    public Object getPayData() {
        return PayData;
    }

    public int getTradeType() {
        return TradeType;
    }

    public void setTradeType(int tradeType) {
        TradeType = tradeType;
    }

    public long getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(long totalPrice) {
        TotalPrice = totalPrice;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }
}
