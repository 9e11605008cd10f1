/*
 * Holds an optional SplashPlayer and forwards play to it; with none set, finishCallback is called
 * at once.
 */
package com.pelsatra.sdk.logic.animation;

import android.app.Activity;

/**
 * 闪屏动画播放控制器
 */

public class SplashController {

    private SplashPlayer callback;

    public void setCallback(SplashPlayer callback) {
        this.callback = callback;
    }

    public void play(Activity activity, FinishCallback finishCallback) {
        if (callback != null) {
            callback.play(activity, finishCallback);
        } else {
            finishCallback.onFinish();
        }
    }

}
