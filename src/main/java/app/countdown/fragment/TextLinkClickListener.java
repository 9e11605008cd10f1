/*
 * Click handler for a text link that opens its url as a new web page through the fragment,
 * untitled and with a back button.
 */
package app.countdown.fragment;

import android.view.View;

class TextLinkClickListener implements View.OnClickListener {

    final VoucherFragment fragment;
    final String url;

    TextLinkClickListener(VoucherFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        fragment.openLink(VoucherFragment.buildLink("", url, true));
    }
}
