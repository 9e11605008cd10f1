package llp.llpaoaal.pp.pp.oooaoooo.llpaoaal.llp;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The request of a suggested account name. Absent from the first commit: written from its callers like the other requests.
 */
public class BasicRequest extends SdkRequestBuilder {

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
