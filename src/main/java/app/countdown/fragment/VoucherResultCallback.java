/*
 * Dialog result callback that reloads the fragment's WebView when a result arrives, doing nothing
 * if none exists.
 */
package app.countdown.fragment;

import app.sdk.core.main.ui.dialog.DialogHelper;

class VoucherResultCallback implements DialogHelper.ResultCallback {

    final VoucherFragment fragment;

    VoucherResultCallback(VoucherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult() {
        VoucherFragment.refreshPage(fragment);
    }
}
