package llp.llpaoaal.pp.pp.oooaoooo.llpaoaal.llp;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The upload request of a file path. Absent from the first commit: written from its callers like the other requests.
 */
public class OptionalValueRequest extends SdkRequestBuilder {

    public OptionalValueRequest(String value) {
        getHeaders().put(Strings.decode(""), value);
    }

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
