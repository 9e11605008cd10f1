package com.pelsatra.sdk.listener.manager;

/**
 * Told by {@code SquirrelHandler.init} whether the SDK came up.
 */
public interface SquirrelInitListener {

    void onInitSuccess();

    void onInitFailure(String message);
}
