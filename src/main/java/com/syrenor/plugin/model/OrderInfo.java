/*
 * Describes one purchase the game asks a bridge to pay for: the role and area it belongs to, the
 * game's own order number, the item, a callback string and an extra string map. UnitPrice, Amount
 * and TotalPrice are stored independently, so setting UnitPrice 600 and Amount 2 does not make
 * TotalPrice 1200. Nothing here computes or checks TotalPrice.
 */
package com.syrenor.plugin.model;

import java.util.Map;

/**
 * The game's order; each setter stores its own value, prices are in fen.
 */
public class OrderInfo {

    private String AreaCode;
    private String AreaName;
    private String RoleCode;
    private String RoleName;
    /**
     * ApolloBridge.pay takes this object together with a separate gameOrderNo string, so the
     * game's number and that one travel side by side.
     */
    private String CpOrderNo;
    private String OrderTitle;
    private String OrderRemark;
    private String ItemCode;
    private String ItemName;
    private String ItemDesc;
    private String CallBackData;
    /**
     * A long in fen, so 6.00 yuan is 600. There is no sign or range check, and a negative value is
     * stored as given.
     */
    private long UnitPrice;
    /**
     * An int, but multiplying it by the long UnitPrice promotes to long, so 600 * 2 = 1200 cannot
     * overflow int range.
     */
    private int Amount;
    private long TotalPrice;
    /**
     * Kept by reference, so changes to the map after setExpandInfo show through getExpandInfo.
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

    public String getCpOrderNo() {
        return CpOrderNo;
    }

    public void setCpOrderNo(String cpOrderNo) {
        CpOrderNo = cpOrderNo;
    }

    public String getOrderTitle() {
        return OrderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        OrderTitle = orderTitle;
    }

    public String getOrderRemark() {
        return OrderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        OrderRemark = orderRemark;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getItemDesc() {
        return ItemDesc;
    }

    public void setItemDesc(String itemDesc) {
        ItemDesc = itemDesc;
    }

    public String getCallBackData() {
        return CallBackData;
    }

    public void setCallBackData(String callBackData) {
        CallBackData = callBackData;
    }

    public long getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(long unitPrice) {
        UnitPrice = unitPrice;
    }

    public int getAmount() {
        return Amount;
    }

    public void setAmount(int amount) {
        Amount = amount;
    }

    public long getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(long totalPrice) {
        TotalPrice = totalPrice;
    }

    public Map<String, String> getExpandInfo() {
        return ExpandInfo;
    }

    public void setExpandInfo(Map<String, String> expandInfo) {
        ExpandInfo = expandInfo;
    }
}
