package app.sdk.android.main.util;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * The cookies of the SDK's web pages.
 */
public class CookieUtils {

    /** Drops every cookie the web pages keep (the session of the last user). */
    public static void clearCookies(Context context) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
