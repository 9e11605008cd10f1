/*
 * Stand-in for the SwiftPass payment plugin (com.swiftfintech.pay), which no registry serves: a
 * billing service, not rebuilt here. unifiedH5Pay opens the plugin's page for a result, as the
 * plugin does; the page takes no payment and answers unpaid (cancelled, no pay result).
 */
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.swiftfintech.pay.bean.RequestMsg;

public class PayPlugin extends Activity {

    public static final int REQUEST_CODE = 0x123;

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        Intent intent = new Intent(activity, PayPlugin.class);
        intent.putExtra("token_id", msg.getTokenId());
        intent.putExtra("trade_type", msg.getTradeType());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
}
