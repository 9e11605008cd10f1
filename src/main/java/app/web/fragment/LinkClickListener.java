/*
 * Each tap creates a new WebFragment for the stored URL via newInstanceWithClose and hands it to
 * the owning fragment to show.
 */
package app.web.fragment;

import android.view.View;

import sdk.core.lib.app.ui.fragment.web.WebFragment;

class LinkClickListener implements View.OnClickListener {
    final WebPageFragment f;
    final String url;

    LinkClickListener(WebPageFragment fragment, String countdownUrl) {
        f = fragment;
        url = countdownUrl;
    }

    @Override
    public void onClick(View v) {
        // The title is empty, so any displayed title has to come from elsewhere.
        WebFragment fragment = WebFragment.newInstanceWithClose("", url, true);
        f.showFragment(fragment);
    }
}
