package app.core.sdk.main.module.data.request;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The request setting a new password (hashed) for an account, with the code sent to its phone. Absent from the first commit: written from its callers like the other requests.
 */
public class PasswordRequest extends SdkRequestBuilder {

    public PasswordRequest(String username, String password, String code) {
        getHeaders().put(Strings.decode(""), username);
        getHeaders().put(Strings.decode(""), password);
        getHeaders().put(Strings.decode(""), code);
    }

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
