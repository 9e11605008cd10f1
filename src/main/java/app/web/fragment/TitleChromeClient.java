/*
 * Chrome client that, when the WebView reports a page title, stores it on the fragment and writes
 * it to a TextView found by resource id. A title is ignored if it has no text or equals the
 * decoded string it is compared with.
 */
package app.web.fragment;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ResourceUtil;
import app.sdk.main.Strings;

class TitleChromeClient extends WebChromeClient {
    final WebPageFragment f;

    TitleChromeClient(WebPageFragment fragment) {
        f = fragment;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The superclass handler runs first, so default WebChromeClient behaviour is kept.
        super.onReceivedTitle(view, title);
        if (ValueUtil.hasText(title) && !title.equals(Strings.decode(""))) {
            f.setPageTitle(title);
            // This second call overwrites the first, so the stored value ends up as the WebView's
            // current title.
            f.setPageTitle(view.getTitle());
            TextView textView = (TextView) f.findView(ResourceUtil.getId(Strings.decode("")));
            // The lookup can return null, in which case the view is left unchanged.
            if (textView != null) {
                textView.setText(view.getTitle());
            }
        }
    }
}
