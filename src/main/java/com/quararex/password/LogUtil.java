package com.quararex.password;

import sdk.base.core.utils.Logger;

/**
 * The password module's log, written through the SDK's Logger.
 */
public class LogUtil {

    public static void debug(String tag, String message) {
        Logger.debug(tag, message);
    }

    public static void error(String tag, String message, Throwable tr) {
        Logger.error(tag, message, tr);
    }
}
