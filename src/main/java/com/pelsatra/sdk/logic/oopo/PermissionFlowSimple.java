/*
 * Shows no dialogs: start() and proceed() both go straight to the base checkPermissions(), and
 * stop() and resume() have nothing to dismiss.
 */
package com.pelsatra.sdk.logic.oopo;

import android.app.Activity;

public class PermissionFlowSimple extends PermissionHandler {

    public PermissionFlowSimple(Activity activity) {
        super(activity);
    }

    @Override
    public void start() {
        checkPermissions();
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
