package app.sdk.platform.main.core.account.request;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The request logging in again with the stored user id and token. Absent from the first commit: written from its callers like the other requests.
 */
public class CredentialRequest extends SdkRequestBuilder {

    public CredentialRequest(String userId, String token) {
        getHeaders().put(Strings.decode(""), userId);
        getHeaders().put(Strings.decode(""), token);
    }

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
