/*
 * Base for the heartbeat services: an unbound Service that serves as the ServiceCallback for
 * report tasks, ignores every callback except onFlag, and provides the lock object that subclasses
 * synchronize their scheduling on.
 */
package com.zenranor.android.sdk.logic.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.sdk.core.SdkManager2;
import app.base.error.RequestError;
import lib.util.base.callback.listener.ServiceCallback;

public class BaseHeartService extends Service implements ServiceCallback {

    protected final Object lock = new Object();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onMessage(String msg) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailure(int code, String errMsg, String reqUrl) {
    }

    @Override
    public void onEvent(int code, String msg, RequestError errorType, Object... data) {
    }

    @Override
    public void onFlag(int code, String msg, boolean isPositive) {
        // Only a positive flag does anything, by asking SdkManager2 to handle a timeout; negative
        // flags are dropped.
        if (isPositive) {
            SdkManager2.getInstance().handleTimeout();
        }
    }

}
