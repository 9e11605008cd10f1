package llp.llpaoaal.pp.pp.oooaoooo.llpaoaal.llp;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The request without values of its own (the heartbeat). Absent from the first commit: written from its callers like the other requests.
 */
public class PlainRequest extends SdkRequestBuilder {

    public PlainRequest() {
    }

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
