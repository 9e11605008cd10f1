package app.countdown.fragment;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import app.common.lib.util.CheckUtil;
import app.common.lib.util.ResourceHelper;
import app.sdk.main.Strings;

class TitleChromeClient extends WebChromeClient {

    final VoucherFragment fragment;

    TitleChromeClient(VoucherFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (CheckUtil.isNotEmpty(title) && !title.equals(Strings.decode(""))) {
            VoucherFragment.setPageTitle(fragment, title);
            VoucherFragment.setPageTitle(fragment, view.getTitle());
            TextView tv = (TextView) fragment.findView(ResourceHelper.getViewId(Strings.decode("")));
            if (tv != null) {
                tv.setText(VoucherFragment.getPageTitle(fragment));
            }
        }
    }
}
