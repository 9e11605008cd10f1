/*
 * Stand-in for the channel SDK com.bbbtgo.supersdk, which no registry serves: a sign-in and
 * billing service, not rebuilt here. Only the members that Chudian calls.
 */
package com.bbbtgo.supersdk.common.callback;

import android.os.Bundle;

public interface ISdkLoginCallback {

    void onLoginSuccess(String uid, String token, Bundle bundle);

    void onLoginFailed(String reason);
}
