package llp.llpaoaal.pp.pp.oooaoooo.llpaoaal.llp;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The request registering an account with its password (and the repeated password or the code). Absent from the first commit: written from its callers like the other requests.
 */
public class SourceParams extends SdkRequestBuilder {

    public SourceParams(String username, String password) {
        getHeaders().put(Strings.decode(""), username);
        getHeaders().put(Strings.decode(""), password);
    }

    public SourceParams(String username, String password, String confirmPassword) {
        this(username, password);
        getHeaders().put(Strings.decode(""), confirmPassword);
    }

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
