/*
 * URL action handler that reloads the fragment's page, then lets the base handler process the
 * view-visibility action with the same sanitized query.
 */
package app.web.fragment;

import android.net.UrlQuerySanitizer;

import app.platform.sdk.core.manager.web.UrlActionHandler;

class FragmentUrlActionHandler extends UrlActionHandler {
    final WebPageFragment f;

    FragmentUrlActionHandler(WebPageFragment fragment) {
        f = fragment;
    }

    @Override
    public boolean handleViewVisibility(AuthBaseFragment fragment, UrlQuerySanitizer querySanitizer) {
        // The reload runs before the base handler, so it happens whatever the base handler
        // returns.
        f.reloadPage();
        return super.handleViewVisibility(fragment, querySanitizer);
    }
}
