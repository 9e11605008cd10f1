/*
 * Configures TabView for the float ball bar: 22 dp icons, a transparent background, the first tab
 * selected, and white titles in both states, so title colour does not change on selection.
 */
package com.zenranor.android.sdk.view.tab;

import android.content.Context;
import android.util.AttributeSet;

import sdk.base.core.utils.SystemInfo;

/**
 * 悬浮球底部TABBAR控件
 */
public class FloatBallTabView extends TabView {

    public FloatBallTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatBallTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // These setters run after super has applied initDefaults, so they override it. They must
        // precede setTabViewChild, because rebuildTabs reads them when it builds the cells.
        setImageViewWidth(SystemInfo.dpToPx(context, 22));//配置图标宽度
        setImageViewHeight(SystemInfo.dpToPx(context, 22));//配置图标高度
        setImageViewTextViewMargin(SystemInfo.dpToPx(context, 1.5f));//配置图标与标题间距
        setTabViewBackgroundColor(0x00000000);//配置背景色
        setTabViewDefaultPosition(0);//配置默认选中的tab
        setTabViewHeight(SystemInfo.dpToPx(context, 40));//配置TabView高度
        setTextViewSelectedColor(0xFFFFFFFF);//配置标题选中后颜色
        setTextViewSize(10);//配置标题大小
        setTextViewUnSelectedColor(0xFFFFFFFF);//配置标题未选中颜色
    }
}
