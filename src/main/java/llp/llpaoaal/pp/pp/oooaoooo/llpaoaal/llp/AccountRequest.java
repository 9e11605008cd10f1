package llp.llpaoaal.pp.pp.oooaoooo.llpaoaal.llp;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The request logging in with a game account of a user. Absent from the first commit: written from its callers like the other requests.
 */
public class AccountRequest extends SdkRequestBuilder {

    public AccountRequest(String accountId, String userId) {
        getHeaders().put(Strings.decode(""), accountId);
        getHeaders().put(Strings.decode(""), userId);
    }

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
