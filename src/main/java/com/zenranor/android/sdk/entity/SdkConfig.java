/*
 * Holds the aggregated SDK's configuration: product identity and key, an int screen orientation,
 * and switches for logging, opening the login page automatically and the toolball. It is a plain
 * bean with field defaults, so after deserialization a missing boolean reads false and a missing
 * string reads null.
 */
package com.zenranor.android.sdk.entity;

/**
 * 聚合 SDK 的配置（保存为 JSON）
 */
public class SdkConfig {

    private String productCode;

    private String productKey;

    // 屏幕方向
    private int screenOrientation;

    private boolean showLog;

    private boolean autoOpenLoginPage;

    private boolean autoToolball;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    /**
     * A raw int; this class does not restrict it to any set of orientation values.
     */
    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public boolean isShowLog() {
        return showLog;
    }

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    public boolean isAutoOpenLoginPage() {
        return autoOpenLoginPage;
    }

    public void setAutoOpenLoginPage(boolean autoOpenLoginPage) {
        this.autoOpenLoginPage = autoOpenLoginPage;
    }

    public boolean isAutoToolball() {
        return autoToolball;
    }

    public void setAutoToolball(boolean autoToolball) {
        this.autoToolball = autoToolball;
    }
}
