/*
 * Holds the result of the update check, read-only: bulletins, notice and user-centre addresses,
 * the new version and the menus, with a separate update timestamp for each of notices, version and
 * menus. Only the menu list starts non-null; the bulletin list and Version read null when nothing
 * fills them.
 */
package com.zenranor.android.sdk.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 版本更新检测的结果
 */
public class VersionUpdate {

    // 公告
    private List<Notice> GameBulletins;

    private String NoticeUrl;

    // 公告更新时间
    private long NoticeUdate;

    private String UserCenterUrl;

    // 版本更新时间
    private long VerUdate;

    private Version Version;

    // 菜单更新时间
    private long MenuUdate;

    private ArrayList<Menu> Menus = new ArrayList<>();

    public List<Notice> getGameBulletins() {
        return GameBulletins;
    }

    public String getNoticeUrl() {
        return NoticeUrl;
    }

    public long getNoticeUdate() {
        return NoticeUdate;
    }

    public String getUserCenterUrl() {
        return UserCenterUrl;
    }

    public long getVerUdate() {
        return VerUdate;
    }

    public Version getVersion() {
        return Version;
    }

    public long getMenuUdate() {
        return MenuUdate;
    }

    public ArrayList<Menu> getMenus() {
        return Menus;
    }
}
