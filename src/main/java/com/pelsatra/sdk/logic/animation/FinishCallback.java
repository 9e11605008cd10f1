package com.pelsatra.sdk.logic.animation;

/**
 * Told when the splash is over.
 */
public interface FinishCallback {

    void onFinish();
}
