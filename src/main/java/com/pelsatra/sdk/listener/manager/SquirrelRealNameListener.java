package com.pelsatra.sdk.listener.manager;

import com.syrenor.plugin.model.RealNameInfo;

/**
 * Registered with {@code SquirrelHandler.registerRealNameListener}; told the user's real-name state.
 */
public interface SquirrelRealNameListener {

    void onRealNameResult(RealNameInfo realNameInfo);
}
