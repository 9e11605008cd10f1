/*
 * Describes the game role a bridge reports through ApolloBridge.report. It covers the area and
 * merged area, the role's code, name, level, creation date and sex, ProCode and ProName, the party
 * with its level and chairman, the VIP level, the gold value, and an extra string map. Every
 * value, levels and gold included, is a String, so numbers travel as text: level 45 is set as
 * "45". Nothing here parses, validates or range-checks any field.
 */
package com.syrenor.plugin.model;

import java.util.Map;

/**
 * The game's role, as reported to the channel; every field stays null until its setter is called.
 */
public class RoleInfo {

    private String AreaCode;
    private String AreaName;
    /**
     * Kept apart from AreaCode so that a role can carry both its own area and the merged one;
     * either may be null on its own.
     */
    private String MergedAreaCode;
    private String MergedAreaName;
    private String RoleCode;
    private String RoleName;
    /**
     * Text rather than a number, so "45" and "045" are different values to any comparison made on
     * the string.
     */
    private String RoleLevel;
    /**
     * A free-form string; no date format is enforced here.
     */
    private String RoleCreateDate;
    private String RoleSex;
    private String ProCode;
    private String ProName;
    private String PartyCode;
    private String PartyName;
    private String PartyLevel;
    private String PartyChairman;
    private String VipLevel;
    /**
     * Also a String, so a value such as 1000000 is stored as "1000000". Nothing here converts it,
     * so numeric range never comes into play.
     */
    private String GoldValue;
    /**
     * Held by reference: the map passed to setExpandInfo is the same object getExpandInfo returns.
     */
    private Map<String, String> ExpandInfo;

    public String getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getMergedAreaCode() {
        return MergedAreaCode;
    }

    public void setMergedAreaCode(String mergedAreaCode) {
        MergedAreaCode = mergedAreaCode;
    }

    public String getMergedAreaName() {
        return MergedAreaName;
    }

    public void setMergedAreaName(String mergedAreaName) {
        MergedAreaName = mergedAreaName;
    }

    public String getRoleCode() {
        return RoleCode;
    }

    public void setRoleCode(String roleCode) {
        RoleCode = roleCode;
    }

    public String getRoleName() {
        return RoleName;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    public String getRoleLevel() {
        return RoleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        RoleLevel = roleLevel;
    }

    public String getRoleCreateDate() {
        return RoleCreateDate;
    }

    public void setRoleCreateDate(String roleCreateDate) {
        RoleCreateDate = roleCreateDate;
    }

    public String getRoleSex() {
        return RoleSex;
    }

    public void setRoleSex(String roleSex) {
        RoleSex = roleSex;
    }

    public String getProCode() {
        return ProCode;
    }

    public void setProCode(String proCode) {
        ProCode = proCode;
    }

    public String getProName() {
        return ProName;
    }

    public void setProName(String proName) {
        ProName = proName;
    }

    public String getPartyCode() {
        return PartyCode;
    }

    public void setPartyCode(String partyCode) {
        PartyCode = partyCode;
    }

    public String getPartyName() {
        return PartyName;
    }

    public void setPartyName(String partyName) {
        PartyName = partyName;
    }

    public String getPartyLevel() {
        return PartyLevel;
    }

    public void setPartyLevel(String partyLevel) {
        PartyLevel = partyLevel;
    }

    public String getPartyChairman() {
        return PartyChairman;
    }

    public void setPartyChairman(String partyChairman) {
        PartyChairman = partyChairman;
    }

    public String getVipLevel() {
        return VipLevel;
    }

    public void setVipLevel(String vipLevel) {
        VipLevel = vipLevel;
    }

    public String getGoldValue() {
        return GoldValue;
    }

    public void setGoldValue(String goldValue) {
        GoldValue = goldValue;
    }

    public Map<String, String> getExpandInfo() {
        return ExpandInfo;
    }

    public void setExpandInfo(Map<String, String> expandInfo) {
        ExpandInfo = expandInfo;
    }
}
