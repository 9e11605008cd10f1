/*
 * Sends one long value, as text, to CHECK_URL alongside the base device info, and allows a single
 * retry.
 */
package com.pelsatra.sdk.logic.report.payload;

import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.config.SdkConstants;

import java.util.Map;

public class LongPayload extends BasePayload {
    private final long value;

    public LongPayload(final long value) {
        super();
        this.value = value;
    }

    @Override
    public String getBaseUrl() {
        return SdkConstants.UrlPaths.CHECK_URL;
    }

    @Override
    public Map<String, String> buildExtraParams() {
        final Map<String, String> params = super.buildExtraParams();
        // String.valueOf keeps the sign, so -42 is sent as "-42".
        params.put(StringDecoder.decode(""), String.valueOf(value));
        return params;
    }

    @Override
    public int getRetries() {
        return 1;
    }
}
