/*
 * Shows a small modal loading dialog: on creation it sets a layout found by name through
 * ResourceUtil, sizes its window to 60 by 60 dp, and blocks dismissal by back press or outside
 * touch.
 */
package com.pelsatra.sdk.loading;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.dialog.BaseDialog;

import sdk.base.core.utils.SystemInfo;
import sdk.base.core.utils.ResourceUtil;

public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int sqViewResId = ResourceUtil.getIdType6(StringDecoder.decode(""));
        // Only a positive id is used; otherwise the dialog shows with no content view set.
        if(sqViewResId > 0){
            setContentView(sqViewResId);
        }

        Window window = getWindow();
        if(window != null){
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if(layoutParams != null){
                // Both sides go through SystemInfo.dpToPx, so the box has the same size in dp on
                // every screen density.
                layoutParams.width = SystemInfo.dpToPx(getContext(), 60.0F);
                layoutParams.height = SystemInfo.dpToPx(getContext(), 60.0F);
                window.setAttributes(layoutParams);
            }
        }
        // With both flags off, the dialog closes only when code dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
