/*
 * Read-only view of the real-name reply: IsRealName comes as a long, while Age and BirthDay stay
 * strings that callers parse themselves.
 */
package com.pelsatra.sdk.entity;

/**
 * The server's real-name answer, read by {@code RealNameRequest}.
 */
public class RealName {

    private String IDCardNo;
    private String BirthDay;
    private long IsRealName;
    private String Age;

    public String getIDCardNo() {
        return IDCardNo;
    }

    public String getBirthDay() {
        return BirthDay;
    }

    public long getIsRealName() {
        return IsRealName;
    }

    public String getAge() {
        return Age;
    }
}
