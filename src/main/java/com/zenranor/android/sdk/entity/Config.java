/*
 * Holds the settings given at SDK init: the game's id and key, the screen orientation as an int,
 * and three switches. Fields not set keep Java defaults: every switch is false and
 * screenOrientation is 0. A Config with only the id and key set therefore leaves logging, the
 * automatic login page and the automatic floating ball all off.
 */
package com.zenranor.android.sdk.entity;

/**
 * SDK 初始化配置
 */
public class Config {

    private String gameId;

    /**
     * Stored as given; nothing here checks that the id or key is non-null or non-empty.
     */
    private String gameKey;

    // 屏幕方向
    private int screenOrientation;

    // 是否输出日志
    private boolean showLog;

    // 初始化后自动打开登录页
    private boolean autoOpenLoginPage;

    // 登录后自动显示悬浮球
    private boolean autoToolball;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameKey() {
        return gameKey;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public boolean isShowLog() {
        return showLog;
    }

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    public boolean isAutoOpenLoginPage() {
        return autoOpenLoginPage;
    }

    public void setAutoOpenLoginPage(boolean autoOpenLoginPage) {
        this.autoOpenLoginPage = autoOpenLoginPage;
    }

    public boolean isAutoToolball() {
        return autoToolball;
    }

    public void setAutoToolball(boolean autoToolball) {
        this.autoToolball = autoToolball;
    }
}
