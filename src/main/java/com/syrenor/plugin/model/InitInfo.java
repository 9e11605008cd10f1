package com.syrenor.plugin.model;

/**
 * The server's answer to the super SDK's init: IsUpdate 0 none, 1 optional, 2 forced update;
 * SdkStatus picks the bridge (1 refuses).
 */
public class InitInfo {

    private String UnParm;
    private String IsEnableOkHttp;
    private String Title;
    private String Content;
    private String UpdateUrl;
    private int IsUpdate;
    private int SdkStatus;

    public String getUnParm() {
        return UnParm;
    }

    public String getIsEnableOkHttp() {
        return IsEnableOkHttp;
    }

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public String getUpdateUrl() {
        return UpdateUrl;
    }

    public int getIsUpdate() {
        return IsUpdate;
    }

    public int getSdkStatus() {
        return SdkStatus;
    }
}
