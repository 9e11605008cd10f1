/*
 * Sends one string value to PAY_URL on top of BasePayload's device info, with three retries.
 */
package com.pelsatra.sdk.logic.report.payload;

import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.config.SdkConstants;

import java.util.Map;

public class StringPayload extends BasePayload {
    private String value;

    public StringPayload(final String value) {
        super();
        this.value = value;
    }

    @Override
    public String getBaseUrl() {
        return SdkConstants.UrlPaths.PAY_URL;
    }

    @Override
    public Map<String, String> buildExtraParams() {
        final Map<String, String> params = super.buildExtraParams();
        // The value is put as given, without nullToEmpty, so a null constructor argument reaches
        // the map as null.
        params.put(StringDecoder.decode(""), value);
        return params;
    }

    @Override
    public int getRetries() {
        return 3;
    }
}
