package app.core.sdk.main.module.data.request;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The request creating a recharge order. Absent from the first commit: written from its callers like the other requests.
 */
public class CreateOrderRequest extends SdkRequestBuilder {

    public CreateOrderRequest(int productType, long productId, int quantity, int payType) {
        getHeaders().put(Strings.decode(""), String.valueOf(productType));
        getHeaders().put(Strings.decode(""), String.valueOf(productId));
        getHeaders().put(Strings.decode(""), String.valueOf(quantity));
        getHeaders().put(Strings.decode(""), String.valueOf(payType));
    }

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
