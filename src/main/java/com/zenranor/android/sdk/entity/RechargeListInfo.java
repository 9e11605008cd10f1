/*
 * Lists recharge packages and payment channels with the in-game currency name, read-only. Neither
 * list is initialized, so each reads null when nothing fills it.
 */
package com.zenranor.android.sdk.entity;

import java.util.ArrayList;

/**
 * 充值套餐与支付渠道
 */
public class RechargeListInfo {

    private ArrayList<RechargeInfo> RechargeInfo;

    private ArrayList<ChannelInfo> ChannelInfo;

    /**
     * 游戏币名称
     */
    private String GoldName;

    public ArrayList<RechargeInfo> getRechargeInfo() {
        return RechargeInfo;
    }

    public ArrayList<ChannelInfo> getChannelInfo() {
        return ChannelInfo;
    }

    public String getGoldName() {
        return GoldName;
    }
}
