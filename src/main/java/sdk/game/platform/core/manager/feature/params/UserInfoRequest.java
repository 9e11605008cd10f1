package sdk.game.platform.core.manager.feature.params;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The request of the logged-in user's profile and menu red dots. Absent from the first commit: written from its callers like the other requests.
 */
public class UserInfoRequest extends SdkRequestBuilder {

    public UserInfoRequest() {
    }

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
