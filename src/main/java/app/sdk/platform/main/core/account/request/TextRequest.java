package app.sdk.platform.main.core.account.request;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The request searching for an account by a keyword. Absent from the first commit: written from its callers like the other requests.
 */
public class TextRequest extends SdkRequestBuilder {

    public TextRequest(String keyword) {
        getHeaders().put(Strings.decode(""), keyword);
    }

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
