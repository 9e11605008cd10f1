/*
 * onCreate sets permissionShown, asks PermissionHandler for a flow, gives it a callback that sets
 * permissionFlowDone and finishes the activity, then starts it. System permission answers are
 * passed straight to that flow. onDestroy calls stop and then resume, which makes a dialog-based
 * flow dismiss both its dialogs, before permissionShown is set back to false.
 */
package com.pelsatra.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pelsatra.sdk.logic.oopo.PermissionHandler;

/**
 * Runs the permission flow that {@link PermissionHandler#createHandler} picks, then closes.
 * {@link #permissionShown} is true while it is open; {@link #permissionFlowDone} once a flow ended.
 */
public class PermissionActivity extends Activity {

    /**
     * Static, so other code can read these without an instance; permissionFlowDone is never set
     * back to false in this class.
     */
    public static boolean permissionShown;
    public static boolean permissionFlowDone;

    private PermissionHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionShown = true;
        handler = PermissionHandler.createHandler(this);
        // The callback is set before start because start may call checkPermissions right away when
        // every permission is held.
        handler.setCallback(new PermissionHandler.Callback() {
            @Override
            public void onFinish() {
                permissionFlowDone = true;
                finish();
            }
        });
        handler.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first, then the flow gets the same arguments and decides the next step from
        // them.
        handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        handler.stop();
        handler.resume();
        permissionShown = false;
        super.onDestroy();
    }
}
