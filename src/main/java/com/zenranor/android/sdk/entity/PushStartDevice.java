/*
 * Holds the result of device registration at start-up, read-only. The nested SDKInfo carries the
 * company identifier, and both display switches are strings, so callers compare text, not
 * booleans.
 */
package com.zenranor.android.sdk.entity;

/**
 * 设备注册（启动）的结果
 */
public class PushStartDevice {

    private SDKInfo SDKInfo;

    // 是否显示悬浮球
    private String ShowSdkBall;

    // 登录前是否需同意用户协议
    private String NeedLoginUserAgreement;

    public SDKInfo getSDKInfo() {
        return SDKInfo;
    }

    public String getShowSdkBall() {
        return ShowSdkBall;
    }

    public String getNeedLoginUserAgreement() {
        return NeedLoginUserAgreement;
    }

    public static class SDKInfo {

        // 公司标识
        private String CompanyID;

        public String getCompanyID() {
            return CompanyID;
        }
    }
}
