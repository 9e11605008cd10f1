package com.zenranor.android.sdk.view.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import sdk.base.core.utils.SystemInfo;
import sdk.base.core.utils.ResourceUtil;
import app.sdk.main.Strings;

public class NutBackButton extends RelativeLayout {

    private ImageView icon;

    public NutBackButton(Context context) {
        this(context, null);
    }

    public void setImageResource(int resId) {
        if (resId > 0 && icon != null) {
            icon.setImageResource(resId);
        }
    }

    public NutBackButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NutBackButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params = new LayoutParams(
                SystemInfo.toPixels(context, 22.0F),
                SystemInfo.toPixels(context, 22.0F));
        params.addRule(CENTER_VERTICAL);
        this.addView(icon, params);
        setImageResource(ResourceUtil.getDrawableId(Strings.decode("")));
    }
}
