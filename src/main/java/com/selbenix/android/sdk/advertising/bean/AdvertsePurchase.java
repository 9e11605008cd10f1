/*
 * Carries one payment to report to an advertising platform through
 * IAdvertisePutting.onEventPurchase: the goods, the pay channel, whether the payment succeeded,
 * and the total in fen. Every field is filled only through its setter, with no checks.
 */
package com.selbenix.android.sdk.advertising.bean;

/**
 * 支付事件
 */
public class AdvertsePurchase {

    private String goodsName;

    private String goodsId;

    /**
     * Stays false until setPayResult is called, so an object filled without it reports an
     * unsuccessful payment.
     */
    private boolean payResult;

    // 支付金额（分）
    private long payTotalMoney;

    private String payChannel;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public boolean isPayResult() {
        return payResult;
    }

    public void setPayResult(boolean payResult) {
        this.payResult = payResult;
    }

    public long getPayTotalMoney() {
        return payTotalMoney;
    }

    public void setPayTotalMoney(long payTotalMoney) {
        this.payTotalMoney = payTotalMoney;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }
}
