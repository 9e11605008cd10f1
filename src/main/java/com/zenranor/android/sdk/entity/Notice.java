/*
 * Holds one notice: its id and url, its display cycle, how often it may show within a cycle, when
 * it expires, and how many times it has been shown. Unlike Menu, every field has a setter, so a
 * caller can update ShowCount after each display.
 */
package com.zenranor.android.sdk.entity;

/**
 * 公告
 */
public class Notice {

    private String ID;

    private String Url;

    // 周期类型（1-3 按周期，4 每次）
    private int Cycle;

    // 周期内显示次数，-1 仅一次
    private int Frequency;

    // 过期时间
    private long EndTimeStamp;

    // 已显示次数
    private int ShowCount;

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        this.ID = id;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        this.Url = url;
    }

    public int getCycle() {
        return Cycle;
    }

    public void setCycle(int cycle) {
        this.Cycle = cycle;
    }

    public int getFrequency() {
        return Frequency;
    }

    public void setFrequency(int frequency) {
        this.Frequency = frequency;
    }

    public long getEndTimeStamp() {
        return EndTimeStamp;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.EndTimeStamp = endTimeStamp;
    }

    public int getShowCount() {
        return ShowCount;
    }

    /**
     * Stores any int as given; nothing here compares it with Frequency or checks EndTimeStamp.
     */
    public void setShowCount(int showCount) {
        this.ShowCount = showCount;
    }
}
