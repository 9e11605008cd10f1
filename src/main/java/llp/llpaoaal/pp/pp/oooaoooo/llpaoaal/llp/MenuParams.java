package llp.llpaoaal.pp.pp.oooaoooo.llpaoaal.llp;

import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * The request of the version, notices and menus. Absent from the first commit: written from its callers like the other requests.
 */
public class MenuParams extends SdkRequestBuilder {

    public MenuParams() {
    }

    @Override
    public String getBaseUrl() {
        return Strings.decode("");
    }
}
