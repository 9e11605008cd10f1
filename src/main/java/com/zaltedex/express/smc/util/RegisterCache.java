package com.zaltedex.express.smc.util;

import android.text.TextUtils;

/**
 * 快捷支付的取值检查。Absent from the first commit: written from its caller.
 */
public class RegisterCache {

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }
}
