/*
 * Records how often and when the notice with a given id has been shown, and when it expires. Every
 * field is set through a plain setter with no checks, so any counting, time unit or expiry rule
 * belongs to the callers.
 */
package com.zenranor.android.sdk.entity;

/**
 * 公告显示记录
 */
public class NoticeRecord {

    private String id;

    // 已显示次数
    private int showCount;

    // 上次显示时间
    private long lastShowTime;

    // 过期时间
    private long endTimeStamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }
}
