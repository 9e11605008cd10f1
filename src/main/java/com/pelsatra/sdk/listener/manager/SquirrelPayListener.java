package com.pelsatra.sdk.listener.manager;

/**
 * Told the outcome of {@code SquirrelHandler.pay}, by the game's order number.
 */
public interface SquirrelPayListener {

    void onPaySuccess(String orderNo);

    void onPayFailure(String orderNo, String message);

    void onPayCancel(String orderNo);
}
