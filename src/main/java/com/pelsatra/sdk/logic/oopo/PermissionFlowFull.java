package com.pelsatra.sdk.logic.oopo;

import android.app.Activity;

import com.pelsatra.sdk.config.PermissionUtils;
import com.pelsatra.sdk.config.SdkConstants;

/**
 * Asks for the SDK's permissions (request 1); where one was refused and may be asked again, asks
 * a second time (request 2), which ends the flow.
 */
public class PermissionFlowFull extends PermissionHandler {

    public PermissionFlowFull(Activity activity) {
        super(activity);
    }

    @Override
    public void start() {
        if (PermissionUtils.hasPermissions(activity, SdkConstants.FILE_NAMES)) {
            checkPermissions();
        } else {
            PermissionUtils.requestPermissions(activity, SdkConstants.FILE_NAMES, 1);
        }
    }

    @Override
    public void proceed() {
        if (!PermissionUtils.hasPermissions(activity, SdkConstants.FILE_NAMES)
                && PermissionUtils.shouldShowRationale(activity, SdkConstants.FILE_NAMES)) {
            PermissionUtils.requestPermissions(activity, SdkConstants.FILE_NAMES, 2);
        } else {
            checkPermissions();
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }
}
