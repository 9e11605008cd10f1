package llp.llpaoaal.pp.pp.oooaoooo.llpaoaal.llp;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The request of one value (a phone number or mail address). Absent from the first commit: written from its callers like the other requests.
 */
public class SingleValueRequest extends SdkRequestBuilder {

    public SingleValueRequest(String value) {
        getHeaders().put(Strings.decode(""), value);
    }

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
