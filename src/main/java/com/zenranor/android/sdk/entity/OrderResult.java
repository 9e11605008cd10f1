/*
 * Holds the result of an order query, read-only. No setter or constructor takes values, so the
 * fields can only be filled field by field, as deserialization does, and each getter returns its
 * field as stored.
 */
package com.zenranor.android.sdk.entity;

/**
 * 订单查询结果
 */
public class OrderResult {

    /**
     * 交易状态，1 已支付
     */
    private int TradeStatus;

    /**
     * 订单类型，2 购买
     */
    private int OrderType;

    /**
     * 商品名称
     */
    private String TradeName;

    /**
     * 支付金额（分）
     */
    private long TotalFee;

    public int getTradeStatus() {
        return TradeStatus;
    }

    public int getOrderType() {
        return OrderType;
    }

    public String getTradeName() {
        return TradeName;
    }

    public long getTotalFee() {
        return TotalFee;
    }
}
