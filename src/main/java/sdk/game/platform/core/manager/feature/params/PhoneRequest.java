package sdk.game.platform.core.manager.feature.params;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The request of the phone number bound to the logged-in user. Absent from the first commit: written from its callers like the other requests.
 */
public class PhoneRequest extends SdkRequestBuilder {

    public PhoneRequest() {
    }

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
