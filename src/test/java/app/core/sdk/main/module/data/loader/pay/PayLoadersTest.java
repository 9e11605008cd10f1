/*
 * Checks that each pay loader builds the expected request class and body. The request helper reads
 * the loader's private requestBuilder field by reflection, asserts its class and returns the body
 * map as a string. The parameter names share one key, so each put replaces the one before it. The
 * expected strings therefore hold at most one entry: the loader's last parameter.
 */
package app.core.sdk.main.module.data.loader.pay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.core.sdk.main.module.data.request.CreateOrderRequest;
import app.core.sdk.main.module.data.request.GameAssetsRequest;
import app.core.sdk.main.module.data.request.OrderResultRequest;
import app.core.sdk.main.module.data.request.PayCouponGiftRequest;
import app.core.sdk.main.module.data.request.RechargeListRequest;
import app.net.request.RequestBuilder2;
import llp.llpaoaal.pp.pp.oooaoooo.llpaoaal.llp.ExtendedDeviceParams;

/**
 * The request each pay loader builds from its parameters: the parameter names are hidden (all ""),
 * so the body keeps one entry, the last parameter put.
 */
@RunWith(RobolectricTestRunner.class)
public class PayLoadersTest {

    private static String request(Object loader, Class<?> type) {
        // Reading the field directly checks the built request without sending anything.
        RequestBuilder2 request = ReflectionHelpers.getField(loader, "requestBuilder");
        assertEquals(type, request.getClass());
        return request.getBodyParams().toString();
    }

    @Test
    public void eachLoaderBuildsItsRequestFromItsParameters() {
        // GameAssetsLoader takes a single value, so that value is the body's only entry.
        assertEquals("{=6800}", request(new GameAssetsLoader(6800), GameAssetsRequest.class));
        // Of the four arguments, only the last one, 4, remains in the body.
        assertEquals("{=4}", request(new PayCouponGiftLoader(1, 2, 3, 4), PayCouponGiftRequest.class));
        // Of twenty arguments only the final one, cb, is left, and the request class here is
        // ExtendedDeviceParams.
        assertEquals("{=cb}", request(new CreateOrderParamsLoader("Gold", 1, 2, "G100", "a1", "Area", "r1", "Role",
                "i1", "Item", 6800, 6800, 3, 100, 0, 6700, 6800, 1, "", "cb"), ExtendedDeviceParams.class));
        assertEquals("{=9}", request(new CreateOrderLoader(1, 680000, 2, 9), CreateOrderRequest.class));
        // RechargeListLoader adds no parameters, so its body is an empty map.
        assertEquals("{}", request(new RechargeListLoader(), RechargeListRequest.class));
        assertEquals("{=M100}", request(new OrderResultLoader("M100"), OrderResultRequest.class));
    }
}
