/*
 * Describes one menu entry: code, title, url, action type and two icons. It has getters only, so
 * its fields are set only by code that writes them directly, and otherwise stay null or 0.
 */
package com.zenranor.android.sdk.entity;

/**
 * 菜单（悬浮球和个人中心的标签）
 */
public class Menu {

    // 菜单编号
    private String MenuCode;

    // 标题
    private String Title;

    // 地址
    private String Url;

    // 打开方式
    private int ActionType;

    // 图标
    private String NormalIcon;

    // 选中时的图标
    private String ClickIcon;

    public String getMenuCode() {
        return MenuCode;
    }

    public String getTitle() {
        return Title;
    }

    public String getUrl() {
        return Url;
    }

    public int getActionType() {
        return ActionType;
    }

    public String getNormalIcon() {
        return NormalIcon;
    }

    public String getClickIcon() {
        return ClickIcon;
    }
}
