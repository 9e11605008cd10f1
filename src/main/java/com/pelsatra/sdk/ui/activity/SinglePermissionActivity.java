/*
 * When every permission is already held, the activity finishes at once with RESULT_OK and shows no
 * system prompt. Otherwise it requests the permissions under REQUEST_CODE. When that answer comes
 * back, it finishes with RESULT_OK if allGranted holds for the results, and with RESULT_CANCELED
 * if not.
 */
package com.pelsatra.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pelsatra.sdk.config.PermissionUtils;
import com.pelsatra.sdk.config.SdkConstants;

/**
 * Asks once for the permissions the SDK needs and closes with the answer: RESULT_OK when all
 * are granted.
 */
public class SinglePermissionActivity extends Activity {

    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PermissionUtils.hasPermissions(this, SdkConstants.FILE_NAMES)) {
            setResult(RESULT_OK);
            finish();
        } else {
            PermissionUtils.requestPermissions(this, SdkConstants.FILE_NAMES, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An answer carrying any other request code is ignored and leaves the activity open.
        if (requestCode == REQUEST_CODE) {
            setResult(PermissionUtils.allGranted(grantResults) ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }
}
