/*
 * Describes one coupon given with a payment, read-only. Values arrive only by field-level filling
 * such as deserialization, and each getter returns its field unchanged.
 */
package com.zenranor.android.sdk.entity;

/**
 * 支付赠送的优惠券
 */
public class PayCouponGiftItem {

    private long Price;

    private String Title;

    private String RestrictValueDesc;

    private String Content;

    public long getPrice() {
        return Price;
    }

    public String getTitle() {
        return Title;
    }

    public String getRestrictValueDesc() {
        return RestrictValueDesc;
    }

    public String getContent() {
        return Content;
    }
}
