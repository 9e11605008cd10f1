package com.zenranor.android.sdk.view.voucher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenranor.android.sdk.entity.PayCouponGiftItem;

import java.util.Objects;

import app.sdk.main.Strings;
import app.ui.base.util.ResourceUtils;
import app.ui.base.util.StringChecks;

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
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(Strings.decode("")), this, true);
        bindViews();
    }

    private void bindViews() {
        if (Objects.isNull(priceView)) {
            priceView = (BaseVoucherPriceView) findViewById(ResourceUtils.getViewId(Strings.decode("")));
        }
        if (Objects.isNull(restrictTextView)) {
            restrictTextView = (TextView) findViewById(ResourceUtils.getViewId(Strings.decode("")));
        }
        if (Objects.isNull(titleTextView)) {
            titleTextView = (TextView) findViewById(ResourceUtils.getViewId(Strings.decode("")));
        }
        if (Objects.isNull(contentTextView)) {
            contentTextView = (TextView) findViewById(ResourceUtils.getViewId(Strings.decode("")));
        }
    }

    public void bindItem(PayCouponGiftItem giftItem) {
        if (Objects.nonNull(giftItem)) {
            long price = giftItem.getPrice();
            if (Objects.nonNull(priceView)) {
                priceView.setPrice(price);
            }
            String title = giftItem.getTitle();
            if (Objects.nonNull(titleTextView) && StringChecks.hasText(title)) {
                titleTextView.setText(title);
            }
            String desc = giftItem.getRestrictValueDesc();
            if (StringChecks.hasText(desc) && Objects.nonNull(restrictTextView)) {
                restrictTextView.setText(desc);
            }
            String content = giftItem.getContent();
            if (StringChecks.hasText(content) && Objects.nonNull(contentTextView)) {
                contentTextView.setText(content);
            }
        }
    }

}
