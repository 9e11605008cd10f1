/*
 * Carries one payment channel entry, with its identifiers, names, quota and WeChat fields, and can
 * be passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the same five fields in the same order: ChannelID, ChannelName, ChannelType, ProviderID
 * and ProviderCode. The remaining fields come back with their Java defaults after a parcel round
 * trip. getQuotaLong turns the Quota string into a number and falls back to 0.
 */
package com.zenranor.android.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 渠道数据
 */
public class ChannelInfo implements Parcelable {
    /**
     * 渠道附带数据
     */
    private String Additional;

    /**
     * 渠道标识
     */
    private int ChannelID;

    /**
     * 渠道名
     */
    private String ChannelName;

    /**
     * 渠道类型
     */
    private int ChannelType;

    private int ProviderID;

    private String ProviderCode;

    /**
     * 金额上限
     */
    private String Quota;

    /**
     * 额度描述
     */
    private String QuotaDescribe;

    /**
     * 微信 AppID
     */
    private String WeChatAppID;

    /**
     * 微信用户名
     */
    private String WxUserName;

    /**
     * Returns the same static CREATOR instance declared at the end of the class.
     */
    public static Parcelable.Creator<ChannelInfo> getCREATOR() {
        return CREATOR;
    }

    public String getAdditional() {
        return Additional;
    }

    public int getChannelID() {
        return ChannelID;
    }

    public String getChannelName() {
        return ChannelName;
    }

    public int getChannelType() {
        return ChannelType;
    }

    /**
     * 转换为小写
     */
    public String getProviderCode() {
        // Lowercases using the default locale. A null ProviderCode, either never set or read back
        // as null from a parcel, throws NullPointerException here.
        return ProviderCode.toLowerCase();
    }

    public int getProviderID() {
        return ProviderID;
    }

    public String getQuota() {
        return Quota;
    }

    public String getQuotaDescribe() {
        return QuotaDescribe;
    }

    public long getQuotaLong() {
        // Null or empty Quota returns 0. Text that Long.parseLong rejects, such as "12.5" or
        // "abc", also returns 0, so callers cannot tell a zero quota from an invalid one.
        if (!TextUtils.isEmpty(Quota)) {
            try {
                return Long.parseLong(Quota);
            } catch (Exception ex) {
                return 0l;
            }
        }
        return 0l;
    }

    public String getWeChatAppID() {
        return WeChatAppID;
    }

    public String getWxUserName() {
        return WxUserName;
    }

    public void setAdditional(String additional) {
        Additional = additional;
    }

    public void setChannelID(int channelID) {
        ChannelID = channelID;
    }

    public void setChannelName(String channelName) {
        ChannelName = channelName;
    }

    public void setChannelType(int channelType) {
        ChannelType = channelType;
    }

    public void setProviderCode(String providerCode) {
        ProviderCode = providerCode;
    }

    public void setProviderID(int providerID) {
        ProviderID = providerID;
    }

    public void setQuota(String quota) {
        Quota = quota;
    }

    public void setQuotaDescribe(String quotaDescribe) {
        QuotaDescribe = quotaDescribe;
    }

    public void setWeChatAppID(String weChatAppID) {
        WeChatAppID = weChatAppID;
    }

    public void setWxUserName(String wxUserName) {
        WxUserName = wxUserName;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in exactly this order. A new field has to be added at
        // the same position in both places, or every later read picks up the wrong value.
        dest.writeInt(this.ChannelID);
        dest.writeString(this.ChannelName);
        dest.writeInt(this.ChannelType);
        dest.writeInt(this.ProviderID);
        dest.writeString(this.ProviderCode);
    }

    /**
     * Public no-arg constructor leaves every field at its Java default.
     */
    public ChannelInfo() {
    }

    /**
     * Reads the five fields in the order writeToParcel wrote them.
     */
    protected ChannelInfo(Parcel in) {
        this.ChannelID = in.readInt();
        this.ChannelName = in.readString();
        this.ChannelType = in.readInt();
        this.ProviderID = in.readInt();
        this.ProviderCode = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel; newArray
     * supplies typed arrays.
     */
    public static final Parcelable.Creator<ChannelInfo> CREATOR = new Parcelable.Creator<ChannelInfo>() {
        @Override
        public ChannelInfo createFromParcel(Parcel source) {
            return new ChannelInfo(source);
        }

        @Override
        public ChannelInfo[] newArray(int size) {
            return new ChannelInfo[size];
        }
    };
}
