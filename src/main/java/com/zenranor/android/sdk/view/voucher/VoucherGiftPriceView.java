/*
 * Gives BaseVoucherPriceView sizes keyed on the length of intText. Four or fewer characters get 23
 * and 19. From five characters up, the sizes shrink further when priceText contains the string
 * from Strings.decode.
 */
package com.zenranor.android.sdk.view.voucher;

import android.content.Context;
import android.util.AttributeSet;

import app.sdk.main.Strings;
import sdk.base.core.utils.ValueUtil;

public class VoucherGiftPriceView extends BaseVoucherPriceView {

    public VoucherGiftPriceView(Context context) {
        this(context, null);
    }

    public VoucherGiftPriceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoucherGiftPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getIntegerTextSize(String priceText, String intText) {
        // When either text fails ValueUtil.hasText, the method returns 16, the same as seven or
        // more characters with the decoded string present.
        if (ValueUtil.hasText(priceText) && ValueUtil.hasText(intText)) {
            int intLength = intText.length(); // 没有小数部分时候intText=priceText
            if (intLength <= 4) {
                return 23;
            } else if (intLength == 5) {
                // For a five-character intText such as 12345, the method returns 19 if priceText
                // holds the decoded string; otherwise it returns 23, the same as four or fewer
                // characters.
                if (priceText.contains(Strings.decode(""))) {
                    return 19;
                } else {
                    return 23;
                }
            } else if (intLength == 6) {
                if (priceText.contains(Strings.decode(""))) {
                    return 17;
                } else {
                    return 21;
                }
            } else {
                // Seven or more characters all share one pair of sizes, so a longer price can grow
                // wider than the parent's 88dp check allows and fall back to integer text.
                if (priceText.contains(Strings.decode(""))) {
                    return 16;
                } else {
                    return 18;
                }
            }
        } else {
            return 16;
        }
    }

    @Override
    protected int getDecimalTextSize(String priceText, String intText) {
        // Each branch here returns exactly 4 less than getIntegerTextSize for the same case, which
        // keeps the decimal part smaller than the integer part.
        if (ValueUtil.hasText(priceText) && ValueUtil.hasText(intText)) {
            int intLength = intText.length(); // 没有小数部分时候intText=priceText
            if (intLength <= 4) {
                return 19;
            } else if (intLength == 5) {
                if (priceText.contains(Strings.decode(""))) {
                    return 15;
                } else {
                    return 19;
                }
            } else if (intLength == 6) {
                if (priceText.contains(Strings.decode(""))) {
                    return 13;
                } else {
                    return 17;
                }
            } else {
                if (priceText.contains(Strings.decode(""))) {
                    return 12;
                } else {
                    return 14;
                }
            }
        } else {
            return 12;
        }
    }

}
