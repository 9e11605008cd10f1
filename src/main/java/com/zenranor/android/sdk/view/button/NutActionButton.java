package com.zenranor.android.sdk.view.button;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sdk.base.core.utils.SystemInfo;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;
import app.sdk.main.Strings;
import app.sdk.android.main.util.ImageLoader;

public class NutActionButton extends RelativeLayout {

    private ImageView icon;
    private TextView label;

    public NutActionButton(Context context) {
        this(context, null);
    }

    private void hideLabel() {
        if (label != null) {
            label.setVisibility(View.GONE);
        }
    }

    private void hideIcon() {
        if (icon != null) {
            icon.setVisibility(View.GONE);
        }
    }

    public void setImageResource(int resId) {
        if (resId > 0 && icon != null) {
            icon.setImageResource(resId);
            icon.setVisibility(View.VISIBLE);
        }
        hideLabel();
    }

    public void setImageUrl(String url) {
        if (ValueUtil.isNotEmpty(url) && icon != null) {
            ImageLoader.loadInto(url, icon);
            icon.setVisibility(View.VISIBLE);
        }
        hideLabel();
    }

    public void setText(CharSequence value, int color) {
        if (label != null) {
            label.setText(value);
            if (ValueUtil.isNotEmptyObject(value)) {
                label.setVisibility(View.VISIBLE);
            } else {
                label.setVisibility(View.GONE);
            }
            label.setTextColor(color);
        }
        hideIcon();
    }

    public void setText(CharSequence value) {
        if (label != null) {
            label.setText(value);
            if (ValueUtil.isNotEmptyObject(value)) {
                label.setVisibility(View.VISIBLE);
            } else {
                label.setVisibility(View.GONE);
            }
        }
        hideIcon();
    }

    public NutActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NutActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params = new LayoutParams(
                SystemInfo.toPixels(context, 22.0F),
                SystemInfo.toPixels(context, 22.0F));
        params.addRule(CENTER_VERTICAL);
        this.addView(icon, params);
        setImageResource(ResourceUtil.getDrawableId(Strings.decode("")));
        icon.setVisibility(View.GONE);

        label = new TextView(context);
        LayoutParams labelParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(CENTER_VERTICAL);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setBackgroundColor(Color.TRANSPARENT);
        this.addView(label, labelParams);
        label.setVisibility(View.GONE);
    }
}
