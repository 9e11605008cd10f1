package com.syrenor.plugin.model;

/**
 * The server's order number for a game order; IsUP 1 pays through the super SDK's own pages.
 */
public class OrderNoInfo {

    private int IsUP;
    private String GameOrderNo;
    private String ExtParams;

    public int getIsUP() {
        return IsUP;
    }

    public String getGameOrderNo() {
        return GameOrderNo;
    }

    public String getExtParams() {
        return ExtParams;
    }
}
