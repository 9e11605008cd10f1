package app.sdk.core.main.ui.fragment.user;

import app.sdk.core.SdkManager2;
import app.sdk.main.Strings;

/**
 * The broadcast that closes the open web page: the action {@link app.web.fragment.WebViewFragment}
 * listens for while it is shown.
 */
public class WebFragment {

    public static final String ACTION_CLOSE_WEB = SdkManager2.getInstance().getPackageName().concat(Strings.decode(""));
}
