/*
 * Click handler that turns a Uri into a file path through the application context and opens that
 * path in the fragment as a new web page with a back button.
 */
package app.countdown.fragment;

import android.net.Uri;
import android.view.View;

import app.sdk.main.bootstrap.AppContext;
import app.sdk.android.main.util.FileUtil;

class UriClickListener implements View.OnClickListener {

    final VoucherFragment fragment;
    final Uri uri;

    UriClickListener(VoucherFragment fragment, Uri uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void onClick(View v) {
        String url = FileUtil.getPathFromUri(AppContext.getAppContext(), uri);
        VoucherFragment.openUrl(fragment, url);
    }
}
