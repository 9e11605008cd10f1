/*
 * Holds the result of the profile request: the profile, the registration count and the menu badge
 * state. LoginTask stores the profile only when both this object and its profile are non-null.
 */
package com.zenranor.android.sdk.entity;

/**
 * 用户资料请求的结果
 */
public class UserInfoData {

    // 用户资料
    private UserInfo UserInfo;

    // 注册次数
    private int RegisterCount;

    // 菜单小红点
    private MenuHot MenuHot;

    public UserInfo getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.UserInfo = userInfo;
    }

    public int getRegisterCount() {
        return RegisterCount;
    }

    public void setRegisterCount(int registerCount) {
        this.RegisterCount = registerCount;
    }

    public MenuHot getMenuHot() {
        return MenuHot;
    }
}
