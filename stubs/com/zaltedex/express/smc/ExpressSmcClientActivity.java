/*
 * Stand-in for the SMC express payment SDK's client page (com.zaltedex.express.smc), which no
 * registry serves: a billing service, not rebuilt here. Started for a result, it takes no payment
 * and answers with no payment result (unpaid).
 */
package com.zaltedex.express.smc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ExpressSmcClientActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(1002, new Intent());
        finish();
    }
}
