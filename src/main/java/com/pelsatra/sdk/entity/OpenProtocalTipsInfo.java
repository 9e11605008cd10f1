package com.pelsatra.sdk.entity;

/**
 * The server's protocol-tips switch, read by {@code ProtocolTipsRequest}.
 */
public class OpenProtocalTipsInfo {

    private String OpenProtocolTips;

    public String getOpenProtocolTips() {
        return OpenProtocolTips;
    }
}
