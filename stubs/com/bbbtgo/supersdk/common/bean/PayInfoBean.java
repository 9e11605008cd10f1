/*
 * Stand-in for the channel SDK com.bbbtgo.supersdk, which no registry serves: a sign-in and
 * billing service, not rebuilt here. Only the members that Chudian calls.
 */
package com.bbbtgo.supersdk.common.bean;

public class PayInfoBean {

    public enum MoneyUnit {
        Fen
    }

    private int price;
    private MoneyUnit moneyUnit;
    private String orderId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String productId;
    private String productName;
    private String ext1;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public MoneyUnit getMoneyUnit() {
        return moneyUnit;
    }

    public void setMoneyUnit(MoneyUnit moneyUnit) {
        this.moneyUnit = moneyUnit;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }
}
