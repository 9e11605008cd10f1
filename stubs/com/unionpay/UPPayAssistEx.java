/*
 * Stand-in for the UnionPay payment plugin (com.unionpay), which no registry serves: a billing
 * service, not rebuilt here. No payment app is here: startPay takes no payment and answers that
 * the plugin is missing.
 */
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {

    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
