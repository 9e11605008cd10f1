package app.web.fragment;

import android.view.View;

import app.sdk.core.main.manager.SdkManager;

class ConfirmClickListener implements View.OnClickListener {
    final WebPageFragment f;

    ConfirmClickListener(WebPageFragment fragment) {
        f = fragment;
    }

    @Override
    public void onClick(View v) {
        if (f.getStatus() == 1) {
            f.closeDialog();
            SdkManager.getActivityStack().finishAll();
        }
    }
}
