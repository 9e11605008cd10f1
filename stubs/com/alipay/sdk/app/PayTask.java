/*
 * Stand-in for Alipay's payment SDK (com.alipay.sdk), which no registry serves: a billing service,
 * not rebuilt here. It takes no payment and answers each order unpaid (cancelled by the user).
 * Only the members that PayLauncher calls.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
