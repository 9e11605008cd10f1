package com.zenranor.android.sdk.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.sdk.main.Strings;
import app.common.base.utils.DensityUtil;
import app.common.base.utils.ResourceUtils;

/**
 * 首页底部TABBAR控件
 */
public class HomeTabView extends TabView {

    public HomeTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setImageViewWidth(DensityUtil.dpToPx(context, 24));//配置图标宽度
        setImageViewHeight(DensityUtil.dpToPx(context, 24));//配置图标高度
        if (getOrientation() == LinearLayout.VERTICAL) {
            setImageViewTextViewMargin(DensityUtil.dpToPx(context, 6));//配置图标与标题间距
        } else {
            setImageViewTextViewMargin(DensityUtil.dpToPx(context, 3));//配置图标与标题间距
        }
        setTabViewDefaultPosition(1);//配置默认选中的tab
        setTabViewHeight(DensityUtil.dpToPx(context, 55));//配置TabView高度
        setTextViewSelectedColor(ResourceUtils.getColorByName(Strings.decode("")));//配置标题选中后颜色
        setTextViewSize(12);//配置标题大小
        setTextViewUnSelectedColor(ResourceUtils.getColorByName(Strings.decode("")));//配置标题未选中颜色
    }
}
