/*
 * Sends real-name status, name, ID card number, birthday and age to REAL_NAME_URL. The given user
 * id reaches DeviceInfoCollector through getSignedValue.
 */
package com.pelsatra.sdk.logic.report.payload;

import static com.pelsatra.sdk.config.AuthManager.nullToEmpty;

import com.syrenor.plugin.model.RealNameInfo;
import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.config.SdkConstants.UrlPaths;

import java.util.Map;

public class RealNamePayload extends BasePayload {
    private RealNameInfo realNameInfo;
    private String userId;

    public RealNamePayload(RealNameInfo realNameInfo, String uid) {
        super();
        this.realNameInfo = realNameInfo;
        this.userId = uid;
    }

    @Override
    public String getSignedValue() {
        return userId;
    }

    @Override
    public String getBaseUrl() {
        return UrlPaths.REAL_NAME_URL;
    }

    @Override
    public Map<String, String> buildExtraParams() {
        final Map<String, String> params = super.buildExtraParams();
        // The flag and the age go through String.valueOf, while the three text fields go through
        // nullToEmpty.
        params.put(StringDecoder.decode(""), String.valueOf(realNameInfo.getIsRealName()));
        params.put(StringDecoder.decode(""), nullToEmpty(realNameInfo.getRealName()));
        params.put(StringDecoder.decode(""), nullToEmpty(realNameInfo.getIDCardNo()));
        params.put(StringDecoder.decode(""), nullToEmpty(realNameInfo.getBirthDay()));
        params.put(StringDecoder.decode(""), String.valueOf(realNameInfo.getAge()));
        return params;
    }

    @Override
    public int getRetries() {
        return 5;
    }
}
