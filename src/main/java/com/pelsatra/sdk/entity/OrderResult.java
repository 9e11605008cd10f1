package com.pelsatra.sdk.entity;

/**
 * The server's trade state of one order, read by {@code OrderResultRequest}; 1 is paid.
 */
public class OrderResult {

    private int TradeStatus;

    public int getTradeStatus() {
        return TradeStatus;
    }
}
