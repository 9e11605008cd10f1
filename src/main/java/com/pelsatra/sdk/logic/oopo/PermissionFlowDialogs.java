/*
 * buildDialog makes two dialogs that differ only in the request code their button sends:
 * noticeDialog (1) is shown from start and retryDialog (2) from proceed. Each dialog is built on
 * first need and then reused. Both entry points skip their dialog and call checkPermissions when
 * every permission is already held. The dialogs cannot be cancelled, so the user can leave them
 * only through the button, which starts the system request. stop dismisses the retry dialog and
 * resume dismisses the notice dialog, so a caller that wants both gone calls both.
 */
package com.pelsatra.sdk.logic.oopo;

import android.app.Activity;
import android.view.View;

import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.config.PermissionUtils;
import com.pelsatra.sdk.config.SdkConstants;
import com.pelsatra.sdk.dialog.DialogBuilder;

import sdk.base.core.utils.ResourceUtil;

/**
 * Tells the user why before it asks for the SDK's permissions (request 1); where one was refused,
 * tells it once more and asks again (request 2), which ends the flow.
 */
public class PermissionFlowDialogs extends PermissionHandler {
    private DialogBuilder noticeDialog;
    private DialogBuilder retryDialog;

    public PermissionFlowDialogs(Activity activity) {
        super(activity);
    }

    /**
     * Title, message and button text are looked up by decoded resource names. The click listener
     * captures requestCode, so each dialog keeps sending the code it was built with.
     */
    private DialogBuilder buildDialog(final int requestCode) {
        return new DialogBuilder(activity)
                .build()
                .setTitle(ResourceUtil.getStringByName(StringDecoder.decode(""), new Object[0]))
                .setMessage(ResourceUtil.getStringByName(StringDecoder.decode(""), new Object[0]))
                .setPositiveButton(ResourceUtil.getStringByName(StringDecoder.decode(""), new Object[0]), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionUtils.requestPermissions(activity, SdkConstants.FILE_NAMES, requestCode);
                    }
                })
                .setCancelable(false);
    }

    @Override
    public void start() {
        if (PermissionUtils.hasPermissions(activity, SdkConstants.FILE_NAMES)) {
            checkPermissions();
            return;
        }
        // Built once and reused, so a second start shows the same dialog instead of stacking a new
        // one.
        if (noticeDialog == null) {
            noticeDialog = buildDialog(1);
        }
        noticeDialog.show();
    }

    @Override
    public void proceed() {
        // Rechecked first because the earlier answer may already have granted everything, in which
        // case no retry dialog is shown.
        if (PermissionUtils.hasPermissions(activity, SdkConstants.FILE_NAMES)) {
            checkPermissions();
            return;
        }
        if (retryDialog == null) {
            retryDialog = buildDialog(2);
        }
        retryDialog.show();
    }

    @Override
    public void stop() {
        if (retryDialog != null) {
            retryDialog.dismiss();
        }
    }

    @Override
    public void resume() {
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
    }
}
