package app.web.fragment;

import app.sdk.core.main.ui.dialog.BaseDialog;

class PageReadyCallback implements BaseDialog.DialogCallback {
    final WebPageFragment f;

    PageReadyCallback(WebPageFragment fragment) {
        f = fragment;
    }

    @Override
    public void onConfirm() {
        f.onPageReady();
    }
}
