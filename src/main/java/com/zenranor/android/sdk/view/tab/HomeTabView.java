/*
 * Configures TabView for the home bar with 24 dp icons, 12 sp titles, and title colours taken from
 * colour resources by decoded names.
 */
package com.zenranor.android.sdk.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.sdk.main.Strings;
import sdk.base.core.utils.SystemInfo;
import sdk.base.core.utils.ResourceUtil;

/**
 * 首页底部TABBAR控件
 */
public class HomeTabView extends TabView {

    public HomeTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setImageViewWidth(SystemInfo.dpToPx(context, 24));//配置图标宽度
        setImageViewHeight(SystemInfo.dpToPx(context, 24));//配置图标高度
        // getOrientation already reflects the layout attributes read by the LinearLayout
        // constructor, so a vertical bar gets 6 dp between icon and title and a horizontal one
        // gets 3 dp.
        if (getOrientation() == LinearLayout.VERTICAL) {
            setImageViewTextViewMargin(SystemInfo.dpToPx(context, 6));//配置图标与标题间距
        } else {
            setImageViewTextViewMargin(SystemInfo.dpToPx(context, 3));//配置图标与标题间距
        }
        // Selects the second tab by default. With a one-item list, setTabViewChild resets
        // currentIndex to 0 and the first tab is selected.
        setTabViewDefaultPosition(1);//配置默认选中的tab
        setTabViewHeight(SystemInfo.dpToPx(context, 55));//配置TabView高度
        setTextViewSelectedColor(ResourceUtil.getColorByName(Strings.decode("")));//配置标题选中后颜色
        setTextViewSize(12);//配置标题大小
        setTextViewUnSelectedColor(ResourceUtil.getColorByName(Strings.decode("")));//配置标题未选中颜色
    }
}
