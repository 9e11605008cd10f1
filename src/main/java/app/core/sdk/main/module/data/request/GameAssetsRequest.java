package app.core.sdk.main.module.data.request;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The request of the game assets (gold, vouchers, discount) of a game. Absent from the first commit: written from its callers like the other requests.
 */
public class GameAssetsRequest extends SdkRequestBuilder {

    public GameAssetsRequest(long gameId) {
        getHeaders().put(Strings.decode(""), String.valueOf(gameId));
    }

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
