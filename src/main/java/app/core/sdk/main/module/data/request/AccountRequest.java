package app.core.sdk.main.module.data.request;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The request of the game accounts of the logged-in user. Absent from the first commit: written from its callers like the other requests.
 */
public class AccountRequest extends SdkRequestBuilder {

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
