package sdk.main.android.app.util;

import app.sdk.core.main.util.MenuHelper;

/**
 * {@link MenuHelper} under the name the SDK's main activity uses.
 */
public class SdkUtils extends MenuHelper {
}
