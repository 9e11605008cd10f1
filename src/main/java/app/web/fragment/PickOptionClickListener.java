/*
 * Click listener with the same behaviour as PickOptionActionListener: each click has the stored
 * fragment start a WebFragment from newInstanceWithClose for newUrl.
 */
package app.web.fragment;

import android.view.View;

import sdk.core.lib.app.ui.fragment.web.WebFragment;

class PickOptionClickListener implements View.OnClickListener {

    final WebBrowserFragment f;
    final String newUrl;

    PickOptionClickListener(WebBrowserFragment f,String newUrl) {
        this.f = f;
        this.newUrl = newUrl;
    }

    @Override
    public void onClick(View view) {
        f.startFragment(WebFragment.newInstanceWithClose("", newUrl,true));

    }

}
