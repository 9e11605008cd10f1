package com.pelsatra.sdk.logic.animation;

import android.app.Activity;

/**
 * Plays a splash on the activity and tells the callback when it is over.
 */
public interface SplashPlayer {

    void play(Activity activity, FinishCallback callback);
}
