/*
 * Dialog confirm callback that forwards the confirmation to the fragment's onPageReady.
 */
package app.web.fragment;

import app.ui.dialog.BottomDialog;

class PageReadyCallback implements BottomDialog.ConfirmCallback {
    final WebPageFragment f;

    PageReadyCallback(WebPageFragment fragment) {
        f = fragment;
    }

    @Override
    public void onConfirm() {
        f.onPageReady();
    }
}
