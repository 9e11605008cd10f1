/*
 * When every permission in SdkConstants.FILE_NAMES is already held, start goes straight to
 * checkPermissions. Otherwise it sends a single system request, and proceed only calls
 * checkPermissions again. stop and resume do nothing, because this flow shows no dialog.
 */
package com.pelsatra.sdk.logic.oopo;

import android.app.Activity;

import com.pelsatra.sdk.config.PermissionUtils;
import com.pelsatra.sdk.config.SdkConstants;

/**
 * Asks for the SDK's permissions without a word before; the answer ends the flow (request 2).
 */
public class PermissionFlowBasic extends PermissionHandler {

    public PermissionFlowBasic(Activity activity) {
        super(activity);
    }

    @Override
    public void start() {
        if (PermissionUtils.hasPermissions(activity, SdkConstants.FILE_NAMES)) {
            checkPermissions();
        } else {
            PermissionUtils.requestPermissions(activity, SdkConstants.FILE_NAMES, 2);
        }
    }

    @Override
    public void proceed() {
        checkPermissions();
    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }
}
