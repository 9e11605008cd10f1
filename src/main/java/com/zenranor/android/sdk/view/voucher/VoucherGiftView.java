/*
 * Inflates a layout found by name through ResourceUtil into this FrameLayout and looks up a price
 * view plus three text views from the constructor. bindItem then fills them from a
 * PayCouponGiftItem. The price goes to setPrice, which picks its own fitting text. The title,
 * restriction description and content are set only when they pass ValueUtil.hasText.
 */
package com.zenranor.android.sdk.view.voucher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenranor.android.sdk.entity.PayCouponGiftItem;

import java.util.Objects;

import app.sdk.main.Strings;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;

public class VoucherGiftView extends FrameLayout {

    private BaseVoucherPriceView priceView;
    private TextView restrictTextView;
    private TextView titleTextView;
    private TextView contentTextView;

    public VoucherGiftView(Context context) {
        this(context, null);
    }

    public VoucherGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoucherGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's views become children of this view, and bindViews
        // needs them in place before its findViewById lookups.
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(Strings.decode("")), this, true);
        bindViews();
    }

    private void bindViews() {
        // Each field is looked up only while it is null, so a repeat call keeps the earlier
        // references; a view absent from the layout leaves its field null, which bindItem checks.
        if (Objects.isNull(priceView)) {
            // The view at this id must be a BaseVoucherPriceView subclass, or the cast throws
            // ClassCastException.
            priceView = (BaseVoucherPriceView) findViewById(ResourceUtil.getViewId(Strings.decode("")));
        }
        if (Objects.isNull(restrictTextView)) {
            restrictTextView = (TextView) findViewById(ResourceUtil.getViewId(Strings.decode("")));
        }
        if (Objects.isNull(titleTextView)) {
            titleTextView = (TextView) findViewById(ResourceUtil.getViewId(Strings.decode("")));
        }
        if (Objects.isNull(contentTextView)) {
            contentTextView = (TextView) findViewById(ResourceUtil.getViewId(Strings.decode("")));
        }
    }

    public void bindItem(PayCouponGiftItem giftItem) {
        // A null item changes nothing. For a field that fails hasText, the view keeps its previous
        // text, so rebinding to a new item can leave an earlier title, description or content in
        // place.
        if (Objects.nonNull(giftItem)) {
            long price = giftItem.getPrice();
            if (Objects.nonNull(priceView)) {
                // The price is passed even when it is zero, unlike the text fields, which are
                // skipped when empty.
                priceView.setPrice(price);
            }
            String title = giftItem.getTitle();
            if (Objects.nonNull(titleTextView) && ValueUtil.hasText(title)) {
                titleTextView.setText(title);
            }
            String desc = giftItem.getRestrictValueDesc();
            if (ValueUtil.hasText(desc) && Objects.nonNull(restrictTextView)) {
                restrictTextView.setText(desc);
            }
            String content = giftItem.getContent();
            if (ValueUtil.hasText(content) && Objects.nonNull(contentTextView)) {
                contentTextView.setText(content);
            }
        }
    }

}
