/*
 * Holds one tab's icon URLs, title, matching key and unread count for TabView. Identity in list
 * lookups comes from the key: TabView.setMenuHotEntity finds a tab with indexOf(new TabItem(key)),
 * which calls this equals against each stored item.
 */
package com.zenranor.android.sdk.view.tab;

import sdk.base.core.utils.ValueUtil;

/**
 * 底部TABBAR控件-子项
 */
public class TabItem {

    private String selectedIconUrl;
    private String unselectedIconUrl;
    private String title;
    private String key;
    /**
     * Unread count passed to the tab cell; it starts at 0.
     */
    private long messageNum;

    /**
     * Creates a lookup probe that carries only a key; icons and title stay null.
     */
    public TabItem(String key) {
        this.key = key;
    }

    /**
     * 判断是否为同一项
     */
    @Override
    public boolean equals(Object obj) {
        // Compares the other item's key, or the String itself, with this key, but only when that
        // text is non-empty; otherwise it falls back to identity. Example: a probe keyed k equals
        // a stored item keyed k, while a stored item with a null key never matches any probe.
        if (obj instanceof TabItem) {
            String key = ((TabItem) obj).getKey();
            if (ValueUtil.hasText(key)) {
                return key.equals(getKey());
            }
        } else if (obj instanceof String) {
            String key = (String) obj;
            if (ValueUtil.hasText(key)) {
                return key.equals(getKey());
            }
        }
        return super.equals(obj);
    }

    /**
     * Leaves the key null, so setKey is needed before red-dot counts can reach this tab.
     */
    public TabItem(String selectedIconUrl, String unselectedIconUrl,
                   String title) {
        this.selectedIconUrl = selectedIconUrl;
        this.unselectedIconUrl = unselectedIconUrl;
        this.title = title;
    }

    public void setUnselectedIconUrl(String unselectedIconUrl) {
        this.unselectedIconUrl = unselectedIconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSelectedIconUrl() {
        return selectedIconUrl;
    }

    public String getUnselectedIconUrl() {
        return unselectedIconUrl;
    }

    public String getKey() {
        return key;
    }

    public long getMessageNum() {
        return messageNum;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 设置消息数量
     */
    public void setMessageNum(long messageNum) {
        this.messageNum = messageNum;
    }
}
