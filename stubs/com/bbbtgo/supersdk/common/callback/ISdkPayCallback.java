/*
 * Stand-in for the channel SDK com.bbbtgo.supersdk, which no registry serves: a sign-in and
 * billing service, not rebuilt here. Only the members that Chudian calls.
 */
package com.bbbtgo.supersdk.common.callback;

public interface ISdkPayCallback {

    void onPaySuccess();

    void onPayFailed(String reason);

    void onPayCancel();
}
