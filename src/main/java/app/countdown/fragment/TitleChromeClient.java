/*
 * Web chrome client that copies each received page title into the fragment and shows it in a title
 * text view.
 */
package app.countdown.fragment;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ResourceUtil;
import app.sdk.main.Strings;

class TitleChromeClient extends WebChromeClient {

    final VoucherFragment fragment;

    TitleChromeClient(VoucherFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Empty titles and one decoded value are skipped, leaving the stored and shown title
        // unchanged.
        if (ValueUtil.isNotEmpty(title) && !title.equals(Strings.decode(""))) {
            VoucherFragment.setPageTitle(fragment, title);
            // The WebView's own title overwrites the value just stored, so the shown text is
            // whatever the WebView reports.
            VoucherFragment.setPageTitle(fragment, view.getTitle());
            TextView tv = (TextView) fragment.findView(ResourceUtil.getViewId(Strings.decode("")));
            if (tv != null) {
                tv.setText(VoucherFragment.getPageTitle(fragment));
            }
        }
    }
}
