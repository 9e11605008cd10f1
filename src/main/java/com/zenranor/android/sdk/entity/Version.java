/*
 * Describes a new app version, read-only. Only the force flag is numeric, and the download address
 * is kept as given, with no check here.
 */
package com.zenranor.android.sdk.entity;

/**
 * 新版本
 */
public class Version {

    // 0 可选更新，1 强制更新
    private int Forceupdate;

    private String Title;

    private String Content;

    // 下载地址
    private String Url;

    public int getForceupdate() {
        return Forceupdate;
    }

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public String getUrl() {
        return Url;
    }
}
