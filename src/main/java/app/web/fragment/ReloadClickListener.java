/*
 * Click handler that asks the owning fragment to reload its page on every tap.
 */
package app.web.fragment;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final WebPageFragment f;

    ReloadClickListener(WebPageFragment fragment) {
        f = fragment;
    }

    @Override
    public void onClick(View v) {
        f.reloadPage();
    }
}
