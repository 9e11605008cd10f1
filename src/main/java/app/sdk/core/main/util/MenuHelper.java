package app.sdk.core.main.util;

import app.lib.base.utils.cache.VoucherAdapter;

/**
 * The red dots of the float-ball menus: each menu has a "hot" time stamp from the server; the
 * stamp the user has seen (the menu opened) is kept, and a newer one shows the dot.
 */
public class MenuHelper {

    private static final String stampKey = "menuHotStamp_";
    private static final String lastStampKey = "menuHotStampLast";
    private static final String menuEnabledKey = "menuEnabled";

    /** Whether the menu's hot stamp is newer than the one the user has seen. */
    public static boolean isExpired(String menuCode, long stamp) {
        return stamp > VoucherAdapter.getInstance().getLong(stampKey + menuCode, 0);
    }

    /** The user has seen the menu with this hot stamp. */
    public static void saveTimestamp(String menuCode, long stamp) {
        VoucherAdapter.getInstance().putLong(stampKey + menuCode, stamp);
        VoucherAdapter.getInstance().putLong(lastStampKey, stamp);
    }

    /** Whether a hot menu has been opened (a seen stamp is kept). */
    public static boolean hasPendingItems() {
        return VoucherAdapter.getInstance().getLong(lastStampKey, 0) > 0;
    }

    /** Whether a tap on the ball opens the menus (else it opens the first page). */
    public static boolean isMenuEnabled() {
        return VoucherAdapter.getInstance().getBoolean(menuEnabledKey, true);
    }
}
