package sdk.game.platform.core.manager.feature.params;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The request of a named setting. Absent from the first commit: written from its callers like the other requests.
 */
public class NamedRequest extends SdkRequestBuilder {

    public NamedRequest(String name, int count, long time, String url) {
        getHeaders().put(Strings.decode(""), name);
        getHeaders().put(Strings.decode(""), String.valueOf(count));
        getHeaders().put(Strings.decode(""), String.valueOf(time));
        getHeaders().put(Strings.decode(""), url);
    }

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
