package llp.llpaoaal.pp.pp.oooaoooo.llpaoaal.llp;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The request of a code and the number it was sent to. Absent from the first commit: written from its callers like the other requests.
 */
public class KeyValueParams extends SdkRequestBuilder {

    public KeyValueParams(String key, String value) {
        getHeaders().put(Strings.decode(""), key);
        getHeaders().put(Strings.decode(""), value);
    }

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
