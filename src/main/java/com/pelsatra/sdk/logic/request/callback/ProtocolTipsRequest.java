/*
 * Fetches the protocol-tips setting, stores it through AuthManager, then notifies the listener. A
 * getOpenProtocolTips value equal to a decoded constant disables the tips, and any other value
 * enables them. A null body is reported as an exception with code 6 instead.
 */
package com.pelsatra.sdk.logic.request.callback;

import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.config.AuthManager;
import com.pelsatra.sdk.entity.OpenProtocalTipsInfo;
import com.pelsatra.sdk.logic.report.payload.ExtraPayload;

import base.common.core.request.callback.AsyncCallback;
import app.net.request.AsyncCallbackHandler;
import sdk.base.core.utils.ViewLifecycleUtil;
import sdk.base.core.utils.ResourceUtil;
import app.base.error.RequestError;

/***
 * 提示开关接口
 */
public class ProtocolTipsRequest extends
        AsyncCallbackHandler<OpenProtocalTipsInfo, ProtocolTipsRequest.ProtocolTipsCallback> {

    public interface ProtocolTipsCallback extends AsyncCallback {
        void onTipsLoaded(OpenProtocalTipsInfo result);
    }

    public ProtocolTipsRequest() {
        super(new ExtraPayload(), OpenProtocalTipsInfo.class);
    }

    @Override
    public boolean handleSuccess(int flag, OpenProtocalTipsInfo result, String rawContent) {
        if (result != null) {
            // The switch is stored before the listener check, so it is saved even when the
            // callback is skipped.
            if (StringDecoder.decode("").equals(result.getOpenProtocolTips())) {
                AuthManager.disableProtocolTips();
            } else {
                AuthManager.enableProtocolTips();
            }
            if (ViewLifecycleUtil.isViewAlive(listener)) {
                listener.onTipsLoaded(result);
            }
        } else {
            if (ViewLifecycleUtil.isViewAlive(listener)) {
                listener.onException(6, "",
                        new RequestError(ResourceUtil.getStringByName(
                                StringDecoder.decode(""), new Object[0])), new Object[0]);
            }
        }
        // Both paths end by returning the superclass result, where the sibling requests return
        // false.
        return super.handleSuccess(flag, result, rawContent);
    }
}
