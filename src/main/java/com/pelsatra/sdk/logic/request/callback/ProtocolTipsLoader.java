/*
 * Loads the protocol-tips switch through ProtocolTipsRequest, acting as that request's listener
 * and forwarding results to the held callback. Exceptions are retried through a main-looper
 * Handler after growing delays. Server and network errors are forwarded at once. inProgress stops
 * a second request from starting while one is pending.
 */
package com.pelsatra.sdk.logic.request.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syrenor.android.utils.app.ApolloApplication;
import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.entity.OpenProtocalTipsInfo;

import app.net.request.SoftHolder;
import sdk.base.core.utils.ViewLifecycleUtil;
import sdk.base.core.utils.NetworkUtil;
import sdk.base.core.utils.ResourceUtil;
import app.base.error.RequestError;

/**
 * 获取提示开关，失败时延迟重试
 */
public class ProtocolTipsLoader extends SoftHolder<ProtocolTipsRequest.ProtocolTipsCallback> implements Handler.Callback, ProtocolTipsRequest.ProtocolTipsCallback {

    private final Handler handler;
    /**
     * retryCount is the delay multiplier for the next retry, and only restart resets it to 1.
     */
    private int retryCount = 1;
    private int inProgress = 0;

    public ProtocolTipsLoader(Object referent) {
        super(referent);
        handler = new Handler(Looper.getMainLooper(), this);
    }

    private void requestTips() {
        // inProgress is cleared by onTipsLoaded, onServerError, onException, onNetworkError and
        // the offline branch; onError leaves it set.
        if (inProgress == 1) return;
        inProgress = 1;
        if (NetworkUtil.isNetworkConnected(ApolloApplication.getAppContext())) {
            ProtocolTipsRequest request = new ProtocolTipsRequest();
            request.setListener(this);
            request.executeWith(getRef());
        } else {
            //取消
            inProgress = 0;
            if (ViewLifecycleUtil.isViewAlive(value)) {
                value.onException(0, null,
                        new RequestError(ResourceUtil.getStringByName(
                                StringDecoder.decode(""), new Object[0])), new Object[0]);
            }
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message code 1 is the retry that onException schedules; all other messages are ignored.
        if (msg != null && 1 == msg.what) {
            requestTips();
        }
        return false;
    }


    public void restart() {
        retryCount = 1;
        requestTips();
    }

    @Override
    public void onTipsLoaded(OpenProtocalTipsInfo result) {
        inProgress = 0;
        if (result != null) {
            if (ViewLifecycleUtil.isViewAlive(value)) {
                value.onTipsLoaded(result);
            }
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onError(String msg) {
        //ignore
    }

    @Override
    public void onServerError(int errorType, String error, String rawContent) {
        inProgress = 0;
        if (ViewLifecycleUtil.isViewAlive(value)) {
            value.onFailure(errorType, error, rawContent);
        }
    }

    @Override
    public void onException(int requestCode, String action, RequestError error,
                            Object... extras) {
        inProgress = 0;
        // Example: the first three exceptions schedule retries 1, 2 and 3 seconds later, and the
        // fourth, with retryCount at 4, is forwarded. A null body from ProtocolTipsRequest arrives
        // here as an exception and is retried the same way.
        if (retryCount <= 3) {
            handler.sendEmptyMessageDelayed(1, retryCount * 1000);
            retryCount++;
        } else {
            if (ViewLifecycleUtil.isViewAlive(value)) {
                value.onException(requestCode, action, error, extras);
            }
        }
    }

    @Override
    public void onNetworkError(int requestCode, String action, boolean isNetworkConnectHtml) {
        inProgress = 0;
        if (ViewLifecycleUtil.isViewAlive(value)) {
            value.onNetworkError(requestCode, action, isNetworkConnectHtml);
        }
    }
}
