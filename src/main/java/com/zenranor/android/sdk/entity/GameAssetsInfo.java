/*
 * Holds in-game asset data for a purchase: the usable channel list, gold name and amount, an
 * activity flag, a nested order amount and a voucher list. Money and gold amounts are stored as
 * long integers, and the double getters divide them by 100 through DecimalUtils, so a stored 1999
 * reads as 19.99. The OrderAmount inner class keeps price and discount fields and returns a fixed
 * constant in place of a discount value without text.
 */
package com.zenranor.android.sdk.entity;

import java.util.ArrayList;

import sdk.base.core.utils.ValueUtil;
import com.pelsatra.sdk.StringDecoder;
import app.sdk.android.main.util.DecimalUtils;

/**
 * 游戏内资产信息
 */
public class GameAssetsInfo {

    /**
     * 可用渠道列表
     */
    private ArrayList<ChannelInfo> ChannelInfo;

    /**
     * 游戏币名称
     */
    private String GoldName;

    /**
     * 游戏币数量
     */
    private long GoldValue;

    /**
     * 是否为促销活动
     */
    private String IsActivity;

    /**
     * 订单金额
     */
    private OrderAmount OrderAmount;

    /**
     * 可用代金卷列表
     */
    private ArrayList<VoucherInfo> VoucherInfo;

    /**
     * A non-static inner class, so code outside GameAssetsInfo needs an enclosing instance to
     * create one, as in outer.new OrderAmount().
     */
    public class OrderAmount {
        /**
         * Equals the default of the int DiscountType field, so a freshly created OrderAmount
         * carries this discount type.
         */
        public static final int DISCOUNT_TYPE_NONE = 0;

        /**
         * 打折的描述
         */
        private String DiscountDesc;

        /**
         * 优惠类型
         */
        private int DiscountType;

        /**
         * 优惠值
         */
        private String DiscountValue;

        /**
         * 原价
         */
        private long OriginalPrice;

        /**
         * 总金额
         */
        private long TotalPrice;

        public String getDiscountDesc() {
            return DiscountDesc;
        }

        public int getDiscountType() {
            return DiscountType;
        }

        public String getDiscountValue() {
            // Null or empty discount values never reach callers; a decoded constant is returned in
            // their place.
            if (ValueUtil.hasText(DiscountValue)) {
                return DiscountValue;
            } else {
                return StringDecoder.decode("");
            }
        }

        public double getOriginalPrice() {
            // Divides the stored hundredths by 100, so OriginalPrice 12345 gives 123.45. The
            // double conversion can lose exactness the decimal result had.
            return DecimalUtils.divide(new long[]{OriginalPrice, 100L}).doubleValue();
                }

        public double getTotalPrice() {
            return DecimalUtils.divide(new long[]{TotalPrice, 100L}).doubleValue();
        }
                
        /**
         * Returns the stored hundredths without dividing, so 12345 stays 12345.
         */
        public long getTotalPriceLong() {
            return TotalPrice;
        }

        public void setDiscountDesc(String discountDesc) {
            DiscountDesc = discountDesc;
        }

        public void setDiscountType(int discountType) {
            DiscountType = discountType;
        }

        public void setDiscountValue(String discountValue) {
            DiscountValue = discountValue;
        }

        public void setOriginalPrice(long originalPrice) {
            OriginalPrice = originalPrice;
        }

        public void setTotalPrice(long totalPrice) {
            TotalPrice = totalPrice;
        }
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it show up
     * in this object.
     */
    public ArrayList<ChannelInfo> getChannelInfo() {
        return ChannelInfo;
    }

    public String getGoldName() {
        return GoldName;
    }

    public double getGoldValue() {
        // Divides by 100 like the prices, so a GoldValue of 500 reads as 5.0.
        return DecimalUtils.divide(new long[]{GoldValue, 100L}).doubleValue();
    }

    public String getIsActivity() {
        return IsActivity;
    }

    public OrderAmount getOrderAmount() {
        return OrderAmount;
    }

    public ArrayList<VoucherInfo> getVoucherInfo() {
        return VoucherInfo;
    }

    public void setChannelInfo(ArrayList<ChannelInfo> channelInfo) {
        ChannelInfo = channelInfo;
    }

    public void setGoldName(String goldName) {
        GoldName = goldName;
    }

    public void setGoldValue(long goldValue) {
        GoldValue = goldValue;
    }

    public void setIsActivity(String isActivity) {
        IsActivity = isActivity;
    }

    public void setOrderAmount(OrderAmount orderAmount) {
        OrderAmount = orderAmount;
    }

    public void setVoucherInfo(ArrayList<VoucherInfo> voucherInfo) {
        VoucherInfo = voucherInfo;
    }
}
