/*
 * Requests EXTRA_URL with the fixed default key name, only the exit dialog callback and six
 * retries, and always collects device info with encryption set to true.
 */
package com.pelsatra.sdk.logic.report.payload;

import com.pelsatra.sdk.config.SdkConstants;
import com.pelsatra.sdk.logic.dialog.ExitDialogHandler;

import java.util.LinkedList;

import app.crypto.config.StringKeys;
import app.net.request.ResponseCallback;

public class ExtraPayload extends BasePayload {
    @Override
    public String getBaseUrl() {
        return SdkConstants.UrlPaths.EXTRA_URL;
    }

    @Override
    public LinkedList<ResponseCallback> getCallbacks() {
        return new LinkedList<ResponseCallback>() {{
            push(new ExitDialogHandler());
        }};
    }

    @Override
    public String getKeyName() {
        return StringKeys.DEFAULT_KEY_NAME;
    }

    @Override
    public int getRetries() {
        return 6;
    }

    /**
     * When this is true, buildParams passes true on both of its branches.
     */
    @Override
    protected boolean isEncrypted() {
        return true;
    }
}
