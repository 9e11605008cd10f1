/*
 * Stand-in for the ChinaUMS unified payment plugin (com.chinaums.pppay.unify), which no registry
 * serves: a billing service, not rebuilt here. It takes no payment and answers each request unpaid
 * (cancelled by the user). Only the members that UnifyPayChannel calls.
 */
package com.chinaums.pppay.unify;

import android.content.Context;

public class UnifyPayPlugin {

    private static UnifyPayPlugin instance;

    private UnifyPayListener listener;

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        if (listener != null) {
            listener.onResult("1000", "");
        }
    }
}
