package sdk.game.platform.core.manager.feature.params;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The request binding a new phone number with the code sent to it. Absent from the first commit: written from its callers like the other requests.
 */
public class BindPhoneRequest extends SdkRequestBuilder {

    public BindPhoneRequest(String phone, String code) {
        getHeaders().put(Strings.decode(""), phone);
        getHeaders().put(Strings.decode(""), code);
    }

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
