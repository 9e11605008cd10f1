package app.sdk.platform.main.core.account.request;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The request logging in with account and password. Absent from the first commit: written from its callers like the other requests.
 */
public class SaveRequest extends SdkRequestBuilder {

    public SaveRequest(String username, String password) {
        getHeaders().put(Strings.decode(""), username);
        getHeaders().put(Strings.decode(""), password);
    }

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
