/*
 * Stand-in for the SwiftPass payment plugin (com.swiftfintech.pay), which no registry serves.
 * Keeps the handlers registered for the plugin's messages.
 */
package com.swiftfintech.pay.handle;

import android.os.Handler;
import android.util.SparseArray;

public class PayHandlerManager {

    private static final SparseArray<Handler> handlers = new SparseArray<>();

    public static void registerHandler(int type, Handler handler) {
        handlers.put(type, handler);
    }
}
