/*
 * Parcelable order record for a game purchase: title, order number, item code and name, unit and
 * total price as longs, and the area and role it belongs to. String fields start as empty strings
 * rather than null, so a freshly built instance parcels without nulls. writeToParcel and the
 * Parcel constructor share one fixed sequence, four strings, two longs and four strings, and
 * CREATOR uses that constructor when Android unparcels an order.
 */
package com.pelsatra.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GameOrderInfo implements Parcelable {

    private String OrderTitle = "";
    private String GameOrderNo = "";
    private String ItemCode = "";
    private String ItemName = "";
    /**
     * Unit and total price are stored independently; nothing here checks that the total matches
     * the unit price times any quantity.
     */
    private long UnitPrice;
    private long TotalPrice;
    private String AreaCode = "";
    private String AreaName = "";
    private String RoleCode = "";
    private String RoleName = "";

    public GameOrderInfo() {
    }

    /**
     * Must match writeToParcel exactly: swapping the two readLong calls would silently exchange
     * unit and total price.
     */
    protected GameOrderInfo(Parcel in) {
        OrderTitle = in.readString();
        GameOrderNo = in.readString();
        ItemCode = in.readString();
        ItemName = in.readString();
        UnitPrice = in.readLong();
        TotalPrice = in.readLong();
        AreaCode = in.readString();
        AreaName = in.readString();
        RoleCode = in.readString();
        RoleName = in.readString();
    }

    public static final Creator<GameOrderInfo> CREATOR = new Creator<GameOrderInfo>() {
        @Override
        public GameOrderInfo createFromParcel(Parcel in) {
            return new GameOrderInfo(in);
        }

        @Override
        public GameOrderInfo[] newArray(int size) {
            return new GameOrderInfo[size];
        }
    };

    public String getAreaCode() {
        return AreaCode;
    }

    /**
     * Setters accept null, which replaces the empty default and is written to and read back from
     * the Parcel as null.
     */
    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getGameOrderNo() {
        return GameOrderNo;
    }

    public void setGameOrderNo(String gameOrderNo) {
        GameOrderNo = gameOrderNo;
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

    public String getOrderTitle() {
        return OrderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        OrderTitle = orderTitle;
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

    public long getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(long totalPrice) {
        TotalPrice = totalPrice;
    }

    public long getUnitPrice() {
        return UnitPrice;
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
        dest.writeString(OrderTitle);
        dest.writeString(GameOrderNo);
        dest.writeString(ItemCode);
        dest.writeString(ItemName);
        // UnitPrice goes before TotalPrice, matching the read order in the Parcel constructor.
        dest.writeLong(UnitPrice);
        dest.writeLong(TotalPrice);
        dest.writeString(AreaCode);
        dest.writeString(AreaName);
        dest.writeString(RoleCode);
        dest.writeString(RoleName);
    }
}
