/*
 * Holds an activity tag and its gift coupons; the item list starts empty, so it reads empty rather
 * than null when nothing fills it.
 */
package com.zenranor.android.sdk.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付赠送活动
 */
public class PayCouponGift {

    private String ActivityTag;

    private List<PayCouponGiftItem> Data = new ArrayList<>();

    public String getActivityTag() {
        return ActivityTag;
    }

    public List<PayCouponGiftItem> getData() {
        return Data;
    }
}
