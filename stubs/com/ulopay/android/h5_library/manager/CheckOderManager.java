/*
 * Stand-in for the Ulopay H5 payment library (com.ulopay.android.h5_library), which no registry
 * serves: a billing service, not rebuilt here. Each order it checks is unpaid.
 */
package com.ulopay.android.h5_library.manager;

import android.app.Activity;

public class CheckOderManager {

    public void checkState(Activity activity, String payUrl, String orderNo, QueryPayListener listener) {
        listener.getPayState("NOTPAY");
    }

    public interface QueryPayListener {
        void getPayState(String payState);
    }
}
