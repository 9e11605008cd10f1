/*
 * Stand-in for the channel SDK com.bbbtgo.supersdk, which no registry serves: a sign-in and
 * billing service, not rebuilt here. Only the members that Chudian calls.
 */
package com.bbbtgo.supersdk.common.callback;

public interface ISdkStateChangeCallback {

    void onSwitchAccount(String oldUid, String newUid);

    void onLogout();
}
