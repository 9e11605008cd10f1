/*
 * Stand-in for the ChinaUMS unified payment plugin (com.chinaums.pppay.unify), which no registry
 * serves. Receives the result of a payment.
 */
package com.chinaums.pppay.unify;

public interface UnifyPayListener {

    void onResult(String resultCode, String resultInfo);
}
