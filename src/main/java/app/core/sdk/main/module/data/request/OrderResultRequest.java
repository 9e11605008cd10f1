package app.core.sdk.main.module.data.request;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The request of the result of an order. Absent from the first commit: written from its callers like the other requests.
 */
public class OrderResultRequest extends SdkRequestBuilder {

    public OrderResultRequest(String orderId) {
        getHeaders().put(Strings.decode(""), orderId);
    }

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
