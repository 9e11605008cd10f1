/*
 * Holds a game role for IAdvertisePutting.onReportRoleInfo: its code and name, its area's code and
 * name, and its level. Each field is a String that stays null until its setter runs. The level is
 * kept as text, so level 12 is passed as "12", and nothing here parses or range-checks it.
 */
package com.selbenix.android.sdk.advertising.bean;

/**
 * 角色信息事件
 */
public class AdvertseRoleInfo {

    private String roleCode;

    private String roleName;

    private String areaCode;

    private String areaName;

    private String roleLevel;

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
