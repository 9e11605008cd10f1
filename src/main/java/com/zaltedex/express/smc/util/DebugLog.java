/*
 * Static wrapper over android.util.Log that drops everything until setEnabled(true) and skips null
 * messages and throwables.
 */
package com.zaltedex.express.smc.util;

import android.util.Log;

public class DebugLog {

    public static void info(String TAG, String msg) {
        if (LOG_ON && msg != null) {
            Log.i(TAG, msg);
        }
    }

    /**
     * Defaults to false, so nothing is logged before setEnabled is called.
     */
    private static boolean LOG_ON;

    public static void setEnabled(boolean flage) {
        LOG_ON = flage;
    }

    public static void error(String TAG, Throwable tx) {
        if (LOG_ON && tx != null) {
            Log.e(TAG, tx.getMessage(), tx);
        }

    }

    public static void debug(String TAG, String msg) {
        if (LOG_ON && msg != null) {
            Log.d(TAG, msg);
        }
    }
}
