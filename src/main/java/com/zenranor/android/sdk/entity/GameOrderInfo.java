/*
 * Describes a game's purchase order, covering title, order number, item, unit and total price,
 * area, role and callback data, and passes it between Android components as a Parcelable. The
 * no-arg constructor sets every string to empty and both prices to 0, so fields a caller never
 * sets read as empty rather than null. Prices are kept as long hundredths: the double getters
 * divide by 100, and the Long variants return the stored value. writeToParcel and the Parcel
 * constructor move all eleven fields in one fixed order.
 */
package com.zenranor.android.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.sdk.android.main.util.DecimalUtils;

/**
 * 订单数据
 */
public class GameOrderInfo implements Parcelable {

    /**
     * The setters accept null, so these empty defaults hold only until a caller overwrites them.
     */
    public GameOrderInfo() {
        OrderTitle = "";
        GameOrderNo = "";
        ItemCode = "";
        ItemName = "";
        UnitPrice = 0l;
        TotalPrice = 0l;
        AreaCode = "";
        AreaName = "";
        RoleCode = "";
        RoleName = "";
        CallBackData = "";
    }

    /**
     * 区域代码，或称区服信息
     */
    private String AreaCode;

    /**
     * 区域名称，或称区服信息
     */
    private String AreaName;

    /**
     * 自定义回传字符串，默认留空
     */
    private String CallBackData;

    /**
     * 游戏方订单号
     */
    private String GameOrderNo;

    /**
     * 商品编号
     */
    private String ItemCode;

    /**
     * 商品名称
     */
    private String ItemName;

    /**
     * 订单名称
     */
    private String OrderTitle;

    /**
     * 角色编号
     */
    private String RoleCode;

    /**
     * 角色名称
     */
    private String RoleName;

    /**
     * 总金额
     */
    private long TotalPrice;

    /**
     * 单价
     */
    private long UnitPrice;

    public String getAreaCode() {
        return AreaCode;
    }

    public String getAreaName() {
        return AreaName;
    }

    public String getCallBackData() {
        return CallBackData;
    }

    public String getGameOrderNo() {
        return GameOrderNo;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getOrderTitle() {
        return OrderTitle;
    }

    public String getRoleCode() {
        return RoleCode;
    }

    public String getRoleName() {
        return RoleName;
    }

    /**
     * Divides the stored hundredths by 100, so TotalPrice 600 reads as 6.0.
     */
    public double getTotalPrice() {
        return DecimalUtils.divide(new long[]{TotalPrice, 100L}).doubleValue();
    }

    public long getTotalPriceLong() {
        return TotalPrice;
    }

    /**
     * Returns the same raw hundredths as getTotalPriceLong.
     */
    public long getTotalPriceWithLong() {
        return TotalPrice;
    }

    /**
     * UnitPrice 99 reads as 0.99 after the division by 100.
     */
    public double getUnitPrice() {
        return DecimalUtils.divide(new long[]{UnitPrice, 100L}).doubleValue();
    }

    public long getUnitPriceLong() {
        return UnitPrice;
    }

    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public void setCallBackData(String callBackData) {
        CallBackData = callBackData;
    }

    public void setGameOrderNo(String gameOrderNo) {
        GameOrderNo = gameOrderNo;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setOrderTitle(String orderTitle) {
        OrderTitle = orderTitle;
    }

    public void setRoleCode(String roleCode) {
        RoleCode = roleCode;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    /**
     * Takes the amount in hundredths, the unit the double getter divides back; pass 600 for 6.00.
     */
    public void setTotalPrice(long totalPrice) {
        TotalPrice = totalPrice;
    }

    public void setUnitPrice(long unitPrice) {
        UnitPrice = unitPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Must match the Parcel constructor read order field by field; the two longs sit between
        // ItemName and AreaCode.
        dest.writeString(this.OrderTitle);
        dest.writeString(this.GameOrderNo);
        dest.writeString(this.ItemCode);
        dest.writeString(this.ItemName);
        dest.writeLong(this.UnitPrice);
        dest.writeLong(this.TotalPrice);
        dest.writeString(this.AreaCode);
        dest.writeString(this.AreaName);
        dest.writeString(this.RoleCode);
        dest.writeString(this.RoleName);
        dest.writeString(this.CallBackData);
    }

    /**
     * Reads the eleven fields in exactly the order writeToParcel wrote them.
     */
    protected GameOrderInfo(Parcel in) {

        this.OrderTitle = in.readString();
        this.GameOrderNo = in.readString();
        this.ItemCode = in.readString();
        this.ItemName = in.readString();
        this.UnitPrice = in.readLong();
        this.TotalPrice = in.readLong();
        this.AreaCode = in.readString();
        this.AreaName = in.readString();
        this.RoleCode = in.readString();
        this.RoleName = in.readString();
        this.CallBackData = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild orders from a Parcel.
     */
    public static final Parcelable.Creator<GameOrderInfo> CREATOR = new Parcelable.Creator<GameOrderInfo>() {
        @Override
        public GameOrderInfo createFromParcel(Parcel source) {
            return new GameOrderInfo(source);
        }

        @Override
        public GameOrderInfo[] newArray(int size) {
            return new GameOrderInfo[size];
        }
    };
}
