/*
 * Shows a long price in a TextView. It measures up to three candidate texts with the view's own
 * paint against an 88dp limit: the formatted price, that text with its last character removed, and
 * the whole-number part. Subclasses supply the two sizes passed to DecimalUtils.buildSizedText
 * through getIntegerTextSize and getDecimalTextSize.
 */
package com.zenranor.android.sdk.view.voucher;

import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;

import app.sdk.main.Strings;
import app.sdk.android.main.util.DecimalUtils;
import sdk.base.core.utils.SystemInfo;

public abstract class BaseVoucherPriceView extends TextView {

    public BaseVoucherPriceView(Context context) {
        this(context, null);
    }

    public BaseVoucherPriceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVoucherPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Tries the full price, then one decimal less, against an 88dp width; otherwise shows the integer part
    public void setPrice(long price) {
        BigDecimal bigPrice = DecimalUtils.divideLongs(new long[]{price, 100L});
        String priceText = DecimalUtils.formatNumber(bigPrice.doubleValue());
        // The width search runs only when the formatted text contains the string from
        // Strings.decode; otherwise the formatted text is set as is, with priceText passed as both
        // arguments to the size methods.
        if (priceText.contains(Strings.decode(""))) {
            // Integer division truncates, so 12345 becomes 123 and any remainder is dropped.
            long intPrice = price / 100; // .00 不显示
            String intText = String.valueOf(intPrice);
            // Every candidate is built with sizes taken from the full priceText and intText, so
            // shorter variants keep the sizes chosen for the full price.
            CharSequence intFormatText = DecimalUtils.buildSizedText(intText, getIntegerTextSize(priceText, intText), getDecimalTextSize(priceText, intText));
            int charPixelWidth = SystemInfo.dpToPx(getContext(), 88.0f);
            TextPaint textPaint = getPaint();
            float intDesiredWidth = Layout.getDesiredWidth(intFormatText, textPaint) + 0.5f;
            // Multiplying by ten, rounding and then integer-dividing by ten yields a whole pixel
            // count; a width of 87.46 becomes 874.6, rounds to 875, and divides to 87.
            int roundIntDesiredWidth = Math.round(intDesiredWidth * 10) / 10;
            // If even the integer text is wider than the limit, it is set at once and no other
            // variant is measured; a width equal to the limit goes on to the full-price check.
            if (roundIntDesiredWidth > charPixelWidth) {
                setText(intFormatText);
            } else {
                CharSequence priceFormatText = DecimalUtils.buildSizedText(priceText, getIntegerTextSize(priceText, intText), getDecimalTextSize(priceText, intText));
                float priceDesiredWidth = Layout.getDesiredWidth(priceFormatText, textPaint) + 0.5f;
                int roundPriceDesiredWidth = Math.round(priceDesiredWidth * 10) / 10;
                // Here and at the trimmed check, the text must be strictly narrower than the
                // limit, so a width equal to the limit moves on to the next candidate.
                if (charPixelWidth > roundPriceDesiredWidth) {
                    setText(priceFormatText);
                } else {
                    String reducePriceText = priceText.substring(0, priceText.length() - 1);
                    CharSequence reduceFormatText = DecimalUtils.buildSizedText(reducePriceText, getIntegerTextSize(priceText, intText), getDecimalTextSize(priceText, intText));
                    float reduceDesiredWidth = Layout.getDesiredWidth(reduceFormatText, textPaint) + 0.5f;
                    int roundReduceDesiredWidth = Math.round(reduceDesiredWidth * 10) / 10;
                    if (charPixelWidth > roundReduceDesiredWidth) {
                        setText(reduceFormatText);
                    } else {
                        setText(intFormatText);
                    }
                }
            }
        } else {
            CharSequence priceFormatText = DecimalUtils.buildSizedText(priceText, getIntegerTextSize(priceText, priceText), getDecimalTextSize(priceText, priceText));
            setText(priceFormatText);
        }
    }

    /**
     * Both size methods receive the same argument pair for every candidate built within one
     * setPrice call.
     */
    protected abstract int getIntegerTextSize(String priceText, String intText);

    protected abstract int getDecimalTextSize(String priceText, String intText);

}
