/*
 * Parcelable holder for one payment channel's settings: ids, name, type, provider code, WeChat app
 * id and user name, and a quota kept as text. writeToParcel and the Parcel constructor must use
 * the same field order, and CREATOR relies on that order to rebuild instances. The four string
 * fields after the provider code are written as empty strings when null or empty, so a round trip
 * turns their nulls into empty text. The name and provider code are written as they are.
 */
package com.pelsatra.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ChannelInfo implements Parcelable{

    public ChannelInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: int, string, int, int, then five strings; adding a
     * field means changing both methods in step.
     */
    protected ChannelInfo(Parcel in) {
        PayChannelID = in.readInt();
        PayChannelName = in.readString();
        PayChannelType = in.readInt();
        ProviderID = in.readInt();
        ProviderCode = in.readString();
        WeChatAppID = in.readString();
        WxUserName = in.readString();
        Quota = in.readString();
        QuotaDescribe = in.readString();
    }

    private int PayChannelID;
    private String PayChannelName;
    private int PayChannelType;
    private int ProviderID;
    private String ProviderCode;
    private String WeChatAppID;
    private String WxUserName;
    private String Quota;
    private String QuotaDescribe;

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate arrays of them.
     */
    public static final Creator<ChannelInfo> CREATOR = new Creator<ChannelInfo>() {
        @Override
        public ChannelInfo createFromParcel(Parcel in) {
            return new ChannelInfo(in);
        }

        @Override
        public ChannelInfo[] newArray(int size) {
            return new ChannelInfo[size];
        }
    };

    public static Creator<ChannelInfo> getCREATOR() {
        return CREATOR;
    }

    public int getPayChannelID() {
        return PayChannelID;
    }

    public void setPayChannelID(int payChannelID) {
        PayChannelID = payChannelID;
    }

    public String getPayChannelName() {
        return PayChannelName;
    }

    public void setPayChannelName(String payChannelName) {
        PayChannelName = payChannelName;
    }

    public int getPayChannelType() {
        return PayChannelType;
    }

    public void setPayChannelType(int payChannelType) {
        PayChannelType = payChannelType;
    }

    public String getProviderCode() {
        // Lowercases on each read while the stored value keeps its case; throws
        // NullPointerException if no provider code was set.
        return ProviderCode.toLowerCase();
    }

    public void setProviderCode(String providerCode) {
        ProviderCode = providerCode;
    }

    public int getProviderID() {
        return ProviderID;
    }

    public void setProviderID(int providerID) {
        ProviderID = providerID;
    }

    public String getWeChatAppID() {
        return WeChatAppID;
    }

    public void setWeChatAppID(String weChatAppID) {
        WeChatAppID = weChatAppID;
    }

    public String getWxUserName() {
        return WxUserName;
    }

    public void setWxUserName(String wxUserName) {
        WxUserName = wxUserName;
    }

    public String getQuota() {
        return Quota;
    }

    public void setQuota(String quota) {
        Quota = quota;
    }

    public String getQuotaDescribe() {
        return QuotaDescribe;
    }

    public void setQuotaDescribe(String quotaDescribe) {
        QuotaDescribe = quotaDescribe;
    }

    /**
     * Parses Quota as a whole number: "500" gives 500, while null, empty or non-numeric text such
     * as 10.5 gives 0.
     */
    public long getQuotaLong(){

        long val = 0l;
        if(!TextUtils.isEmpty(Quota)){
            try
            {
                val = Long.parseLong(Quota);
            }
            catch (Exception e){
                val = 0l;
            }
        }
        return val;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(PayChannelID);
        dest.writeString(PayChannelName);
        dest.writeInt(PayChannelType);
        dest.writeInt(ProviderID);
        dest.writeString(ProviderCode);
        // Null becomes an empty string here, so after unparceling TextUtils.isEmpty still holds
        // but the field is no longer null.
        if(TextUtils.isEmpty(WeChatAppID)){
            dest.writeString("");
        }
        else
        {
            dest.writeString(WeChatAppID);
        }
        if(TextUtils.isEmpty(WxUserName)){
            dest.writeString("");
        }
        else
        {
            dest.writeString(WxUserName);
        }
        if(TextUtils.isEmpty(Quota)){
            dest.writeString("");
        }
        else
        {
            dest.writeString(Quota);
        }
        if(TextUtils.isEmpty(QuotaDescribe)){
            dest.writeString("");
        }
        else
        {
            dest.writeString(QuotaDescribe);
        }
    }
}
