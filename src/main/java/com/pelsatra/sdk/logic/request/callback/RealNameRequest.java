/*
 * Submits real-name registration details and passes the parsed RealName to onRealName. The key
 * goes into the RealNamePayload and is also kept in a field that decides whether the request is
 * sent at all.
 */
package com.pelsatra.sdk.logic.request.callback;

import com.syrenor.plugin.model.RealNameInfo;
import com.pelsatra.sdk.entity.RealName;
import com.pelsatra.sdk.logic.report.payload.RealNamePayload;

import base.common.core.request.callback.AsyncCallback;
import app.net.request.AsyncCallbackHandler;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ViewLifecycleUtil;

/***
 * 实名登记请求接口
 */
public class RealNameRequest extends AsyncCallbackHandler<RealName, RealNameRequest.RealNameCallback> {
    private String key;

    public interface RealNameCallback extends AsyncCallback {
        void onRealName(RealName result);
    }

    public RealNameRequest(RealNameInfo realNameInfo, String key) {
        super(new RealNamePayload(realNameInfo, key), RealName.class);
        this.key = key;
    }

    public void start(Object target) {
        // With an empty key the request is never sent, and no callback of any kind fires.
        if (ValueUtil.isNotEmpty(key)) {
            executeWith(target);
        }
    }

    @Override
    public boolean handleSuccess(int flag, RealName result, String rawContent) {
        if (ViewLifecycleUtil.isViewAlive(listener)) {
            listener.onRealName(result);
        }
        // Returns true, whereas the other requests here return false.
        return true;
    }
}
