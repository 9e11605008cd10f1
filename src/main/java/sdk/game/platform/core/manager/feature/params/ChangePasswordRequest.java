package sdk.game.platform.core.manager.feature.params;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The request changing the logged-in user's password, old and new one hashed. Absent from the first commit: written from its callers like the other requests.
 */
public class ChangePasswordRequest extends SdkRequestBuilder {

    public ChangePasswordRequest(String oldPassword, String newPassword) {
        getHeaders().put(Strings.decode(""), oldPassword);
        getHeaders().put(Strings.decode(""), newPassword);
    }

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
