/*
 * Click handler that acts only when the fragment's status is 1: it closes the fragment's dialog,
 * then finishes every activity in the SDK manager's activity stack.
 */
package app.web.fragment;

import android.app.Activity;
import android.view.View;

import app.sdk.core.SdkManager2;

class ConfirmClickListener implements View.OnClickListener {
    final WebPageFragment f;

    ConfirmClickListener(WebPageFragment fragment) {
        f = fragment;
    }

    @Override
    public void onClick(View v) {
        // Any other status makes the click do nothing.
        if (f.getStatus() == 1) {
            f.closeDialog();
            for (Activity activity : SdkManager2.getInstance().activityStack) {
                activity.finish();
            }
        }
    }
}
