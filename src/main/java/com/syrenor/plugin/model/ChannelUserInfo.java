/*
 * Holds the channel account that a login produced: uid and token, display name and avatar url,
 * account, phone, and a string map of extra fields. The getters and setters only read and store
 * the fields. Because clear() resets every field to null, one instance can be reused across
 * logins.
 */
package com.syrenor.plugin.model;

import java.util.Map;

/**
 * The channel's account after login; every field stays null until its setter is called.
 */
public class ChannelUserInfo {

    private String ChannelUID;
    private String ChannelUserToken;
    private String NickName;
    private String FaceUrl;
    private String KsUserGameID;
    private String Account;
    private String Phone;
    /**
     * Stored by reference, so changes made to the passed map after setExpandInfo show through
     * getExpandInfo.
     */
    private Map<String, String> ExpandInfo;

    /**
     * Forgets the previous account, so that nothing of it carries over to the next login.
     */
    public void clear() {
        ChannelUID = null;
        ChannelUserToken = null;
        NickName = null;
        FaceUrl = null;
        KsUserGameID = null;
        Account = null;
        Phone = null;
        // Only the reference is dropped; the map itself is not emptied, so a map the caller still
        // holds keeps its entries.
        ExpandInfo = null;
    }

    public String getChannelUID() {
        return ChannelUID;
    }

    public void setChannelUID(String channelUID) {
        ChannelUID = channelUID;
    }

    /**
     * Null until setChannelUserToken is called, and null again after clear(), so callers must
     * check it before sending it anywhere.
     */
    public String getChannelUserToken() {
        return ChannelUserToken;
    }

    public void setChannelUserToken(String channelUserToken) {
        ChannelUserToken = channelUserToken;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getFaceUrl() {
        return FaceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        FaceUrl = faceUrl;
    }

    public String getKsUserGameID() {
        return KsUserGameID;
    }

    public void setKsUserGameID(String ksUserGameID) {
        KsUserGameID = ksUserGameID;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public Map<String, String> getExpandInfo() {
        return ExpandInfo;
    }

    public void setExpandInfo(Map<String, String> expandInfo) {
        ExpandInfo = expandInfo;
    }
}
