package com.pelsatra.sdk.listener.manager;

/**
 * Registered with {@code SquirrelHandler.registerLogoutListener}; told when the user is logged out.
 */
public interface SquirrelLogoutListener {

    void onLogout();
}
