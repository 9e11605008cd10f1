package app.web.fragment;

import android.view.View;

import app.sdk.base.main.ui.web.countdown.VoucherFragment;

class PickOptionActionListener implements View.OnClickListener {

    final WebBrowserFragment f;
    final String newUrl;

    PickOptionActionListener(WebBrowserFragment f,String newUrl) {
        this.f = f;
        this.newUrl = newUrl;
    }

    @Override
    public void onClick(View view) {
        f.startFragment(
                VoucherFragment.newInstance("", newUrl,true));

    }

}
