/*
 * Both public methods read the active NetworkInfo through ConnectivityManager; a missing manager
 * or a missing network counts as no network.
 */
package com.quararex.password;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network: its type name ("" when there is none) and whether it roams.
 */
public class NetworkState {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected also gives "", which
        // NetAccess.getNetworkErrorCode reads as having no network.
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getTypeName();
    }

    public static boolean isRoaming(Context context) {
        NetworkInfo info = activeNetwork(context);
        // With no active network this is false, so NetAccess then reports the no-network code.
        return info != null && info.isRoaming();
    }
}
