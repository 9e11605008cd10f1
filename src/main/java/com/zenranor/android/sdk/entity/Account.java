/*
 * Holds one account record as plain fields with getters and setters. Identity for equals comes
 * from AccountID alone, and valid() requires that ID to have text. isRecentlyActive compares the
 * RecentlyActive string to a fixed decoded constant rather than parsing it.
 */
package com.zenranor.android.sdk.entity;

import sdk.base.core.utils.ValueUtil;
import com.pelsatra.sdk.StringDecoder;

/**
 * 账号
 */
public class Account {

    // 账号唯一标识
    private String AccountID;

    // 账号名称
    private String AccountName;

    // 游戏图标
    private String GameIcon;

    // 游戏名称
    private String GameName;

    private String KsUserGameID;

    // 最近登录
    private String RecentlyActive;

    // 游戏用户唯一标识
    private String UserGameID;

    @Override
    public boolean equals(Object o) {
        // Two Account objects are equal whenever their AccountID strings match, whatever their
        // other fields hold. The other object's AccountID is dereferenced, so it must be non-null.
        // Objects of any other type fall back to Object identity.
        if (o instanceof Account) {
            return ((Account)o).AccountID.equals(AccountID);
        }
        return super.equals(o);
    }

    public String getAccountID() {
        return AccountID;
    }

    public String getAccountName() {
        return AccountName;
    }

    public String getGameIcon() {
        return GameIcon;
    }

    public String getGameName() {
        return GameName;
    }

    public String getKsUserGameID() {
        return KsUserGameID;
    }

    public String getRecentlyActive() {
        return RecentlyActive;
    }

    /**
     * 是否最近登录
     */
    public boolean isRecentlyActive() {
        // Only an exact string match counts as recently active; a null or different RecentlyActive
        // value returns false.
        return StringDecoder.decode("").equals(RecentlyActive);
    }

    public String getUserGameID() {
        return UserGameID;
    }

    public void setAccountID(String accountID) {
        AccountID = accountID;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public void setGameIcon(String gameIcon) {
        GameIcon = gameIcon;
    }

    public void setGameName(String gameName) {
        GameName = gameName;
    }

    public void setKsUserGameID(String ksUserGameID) {
        KsUserGameID = ksUserGameID;
    }

    public void setRecentlyActive(String recentlyActive) {
        RecentlyActive = recentlyActive;
    }

    public void setUserGameID(String userGameID) {
        UserGameID = userGameID;
    }

    public boolean valid() {
        // Validity depends only on AccountID having text as ValueUtil.hasText judges it; every
        // other field may be empty.
        return ValueUtil.hasText(AccountID);
    }
}
