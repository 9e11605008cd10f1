package app.core.sdk.main.module.data.request;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The request of the recharge offers and the pay channels. Absent from the first commit: written from its callers like the other requests.
 */
public class RechargeListRequest extends SdkRequestBuilder {

    public RechargeListRequest() {
    }

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
