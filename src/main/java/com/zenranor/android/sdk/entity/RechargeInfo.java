/*
 * Holds one recharge package: gold amount, hot flag, pay price and package id, with amounts stored
 * as long hundredths. getGoldValue divides by 100 into a long. getPayPrice returns a BigDecimal
 * and falls back to plain double division if DecimalUtils.divide throws.
 */
package com.zenranor.android.sdk.entity;

import java.math.BigDecimal;

import app.sdk.android.main.util.DecimalUtils;

/**
 * 充值信息
 */
public class RechargeInfo {

    /**
     * 游戏币数量
     */
    private long GoldValue;

    /**
     * 是否为热销产品
     */
    private int IsHot;

    /**
     * 实际支付费用
     */
    private long PayPrice;

    /**
     * 充值套餐编号
     */
    private int RechargeID;

    public long getGoldValue() {
        // longValue drops any fraction, so a GoldValue of 250 gives 2.
        return DecimalUtils.divide(new long[]{GoldValue, 100L}).longValue();
    }

    public int getIsHot() {
        return IsHot;
    }

    public BigDecimal getPayPrice() {
        try {
            return DecimalUtils.divide(new long[]{PayPrice, 100L});
        } catch (Exception e) {
            // The fallback divides in double arithmetic before converting, so a PayPrice of 1999
            // becomes 19.99.
            return DecimalUtils.toDecimal(Long.valueOf(PayPrice).doubleValue() / 100);
        }
    }

    public int getRechargeID() {
        return RechargeID;
    }

    public void setGoldValue(int goldValue) {
        GoldValue = goldValue;
    }

    public void setIsHot(int isHot) {
        IsHot = isHot;
    }

    public void setPayPrice(long payPrice) {
        PayPrice = payPrice;
    }

    public void setRechargeID(int rechargeID) {
        RechargeID = rechargeID;
    }
}
