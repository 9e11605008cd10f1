/*
 * Plain holder for the pay page's assets reply; nothing here sets a field, so values arrive from
 * outside and the getters only read them.
 */
package com.pelsatra.sdk.entity;

import java.util.ArrayList;

/**
 * The server's answer to the pay page's assets request: the order's amounts in fen and the pay
 * channels on offer.
 */
public class GameAssetsInfo {

    /**
     * The field shares its name with the nested type; Java tells them apart by position, where a
     * type position names the class and an expression names the field.
     */
    private OrderAmount OrderAmount;

    private ArrayList<ChannelInfo> ChannelInfo;

    public OrderAmount getOrderAmount() {
        return OrderAmount;
    }

    public ArrayList<ChannelInfo> getChannelInfo() {
        return ChannelInfo;
    }

    public static class OrderAmount {
        public static final int DISCOUNT_TYPE_NONE = 0;

        private String DiscountDesc;

        private int DiscountType;

        private long OriginalPrice;

        private long TotalPrice;

        public String getDiscountDesc() {
            return DiscountDesc;
        }

        public int getDiscountType() {
            return DiscountType;
        }

        public long getOriginalPrice() {
            return OriginalPrice;
        }

        public long getTotalPrice() {
            return TotalPrice;
        }

        /**
         * Any DiscountType other than DISCOUNT_TYPE_NONE (0) counts as a discount, so 1 and -1
         * both return true.
         */
        public boolean haveDisccount() {
            return DiscountType != DISCOUNT_TYPE_NONE;
        }
    }
}
