/*
 * Sends the initialization request with an InitPayload and hands the parsed InitInfo, along with
 * the raw response text, to the listener's onInit.
 */
package com.pelsatra.sdk.logic.request.callback;

import com.syrenor.plugin.model.InitInfo;
import com.pelsatra.sdk.logic.report.payload.InitPayload;

import base.common.core.request.callback.AsyncCallback;
import app.net.request.AsyncCallbackHandler;
import sdk.base.core.utils.ViewLifecycleUtil;

/**
 *
 * 初始化
 */
public class InitRequest extends AsyncCallbackHandler<InitInfo, InitRequest.InitCallback> {

    public interface InitCallback extends AsyncCallback {
        void onInit(InitInfo result, String rawContent);
    }

    public InitRequest() {
        super(new InitPayload(), InitInfo.class);
    }

    public void start(Object target) {
        executeWith(target);
    }

    @Override
    public boolean handleSuccess(int flag, InitInfo result, String rawContent) {
        // The callback fires only when ViewLifecycleUtil.isViewAlive accepts the listener;
        // otherwise the result is dropped. False is returned in both cases.
        if (ViewLifecycleUtil.isViewAlive(listener)) {
            listener.onInit(result, rawContent);
        }
        return false;
    }
}
