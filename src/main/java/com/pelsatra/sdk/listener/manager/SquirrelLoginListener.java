package com.pelsatra.sdk.listener.manager;

import com.syrenor.plugin.model.LoginResponse;

/**
 * Told by {@code SquirrelHandler.login} once the user is known to the server.
 */
public interface SquirrelLoginListener {

    void onLoginSuccess(LoginResponse response);
}
