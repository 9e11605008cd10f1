package app.core.sdk.main.module.data.request;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The request of the vouchers given with a payment. Absent from the first commit: written from its callers like the other requests.
 */
public class PayCouponGiftRequest extends SdkRequestBuilder {

    public PayCouponGiftRequest(long gameId, long userId, long orderId, long couponId) {
        getHeaders().put(Strings.decode(""), String.valueOf(gameId));
        getHeaders().put(Strings.decode(""), String.valueOf(userId));
        getHeaders().put(Strings.decode(""), String.valueOf(orderId));
        getHeaders().put(Strings.decode(""), String.valueOf(couponId));
    }

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
