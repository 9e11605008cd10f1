package com.quararex.password;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers on a WAP network whether to reach the host straight through the carrier's proxy (the
 * default) or through the WAP gateway with an X-Online-Host header, after the proxy failed once.
 */
public class HostCache {

    private static final String PREFS = "com.quararex.password.hosts";
    private static final String PROXY_FAILED = "proxy_failed";

    public static boolean hasOnlineHost(Context context) {
        return !prefs(context).getBoolean(PROXY_FAILED, false);
    }

    public static void markProxyFailed(Context context) {
        prefs(context).edit().putBoolean(PROXY_FAILED, true).apply();
    }

    public static void clearOnlineHost(Context context) {
        prefs(context).edit().remove(PROXY_FAILED).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
