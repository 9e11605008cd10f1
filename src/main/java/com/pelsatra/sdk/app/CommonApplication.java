/*
 * Extends ChudianApplication with two compile-time switches, both false: one for a channel splash
 * screen and one for asking for permissions at runtime.
 */
package com.pelsatra.sdk.app;

import com.bbbtgo.supersdk.common.model.ChudianApplication;

public class CommonApplication extends ChudianApplication {

    /**
     * 渠道闪屏开关
     */
    public static final boolean CHANNEL_SPLASH = false;


    /**
     * 当前是否需要动态申请权限
     */
    public static final boolean CLOSE_POLICY_NEED_REQUEST_PERMISSION = false;

}
