/*
 * Builds the request that creates a game purchase order. The constructor writes twenty purchase
 * values into the header map, which the base class returns as the request parameters and signs
 * with the game's key; getBaseUrl gives the address.
 */
package llp.llpaoaal.pp.pp.oooaoooo.llpaoaal.llp;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The request creating the order of a game purchase. Absent from the first commit: written from its callers like the other requests.
 */
public class ExtendedDeviceParams extends SdkRequestBuilder {

    /**
     * Numbers are turned into decimal strings with String.valueOf; string values are put as given,
     * with no null check here.
     */
    public ExtendedDeviceParams(String productId, int productType, int quantity, String productName, String productDesc, String roleId, String roleName, String serverId, String serverName, String extra, long amount, long price, long gameId, long userId, long couponId, long discount, long timestamp, int roleLevel, String currency, String callbackInfo) {
        // Each key comes from Strings.decode. Amounts, prices, identifiers and the timestamp are
        // longs converted without formatting, so 1999 becomes "1999".
        getHeaders().put(Strings.decode(""), productId);
        getHeaders().put(Strings.decode(""), String.valueOf(productType));
        getHeaders().put(Strings.decode(""), String.valueOf(quantity));
        getHeaders().put(Strings.decode(""), productName);
        getHeaders().put(Strings.decode(""), productDesc);
        getHeaders().put(Strings.decode(""), roleId);
        getHeaders().put(Strings.decode(""), roleName);
        getHeaders().put(Strings.decode(""), serverId);
        getHeaders().put(Strings.decode(""), serverName);
        getHeaders().put(Strings.decode(""), extra);
        getHeaders().put(Strings.decode(""), String.valueOf(amount));
        getHeaders().put(Strings.decode(""), String.valueOf(price));
        getHeaders().put(Strings.decode(""), String.valueOf(gameId));
        getHeaders().put(Strings.decode(""), String.valueOf(userId));
        getHeaders().put(Strings.decode(""), String.valueOf(couponId));
        getHeaders().put(Strings.decode(""), String.valueOf(discount));
        getHeaders().put(Strings.decode(""), String.valueOf(timestamp));
        getHeaders().put(Strings.decode(""), String.valueOf(roleLevel));
        getHeaders().put(Strings.decode(""), currency);
        getHeaders().put(Strings.decode(""), callbackInfo);
    }

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
