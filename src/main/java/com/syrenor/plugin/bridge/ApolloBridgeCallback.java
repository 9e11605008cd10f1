/*
 * Receives a bridge's results: init done, login success or failure, logout, each payment outcome
 * by order id, and real-name info.
 */
package com.syrenor.plugin.bridge;

import com.syrenor.plugin.model.ChannelUserInfo;
import com.syrenor.plugin.model.RealNameInfo;

/**
 * The game's receiver of a bridge's results.
 */
public interface ApolloBridgeCallback {

    void onInitFinished();

    void onLoginFinished(ChannelUserInfo userInfo);

    /**
     * The body is empty by default, so an implementation may ignore login failures; every other
     * method must be implemented.
     */
    default void onLoginFailure() {
    }

    void onLogoutFinished();

    void onPaySuccess(String orderId);

    void onPayFailure(String orderId, String failureMsg);

    void onPayCancel(String orderId);

    void onRealNameResult(RealNameInfo realNameInfo);
}
