/*
 * Runs the permission flow through two non-cancelable dialogs. start() checks a configured
 * resource value: if it decrypts to a fixed string, it goes straight to proceed(); otherwise it
 * shows the settings dialog when one permission is missing. proceed() makes the same check: on a
 * match it calls the base checkPermissions(); otherwise it shows the permission dialog, whose
 * buttons then call checkPermissions(). Each dialog is built once and cached in a field. stop()
 * dismisses the permission dialog and resume() dismisses the settings dialog, which fits the order
 * in which the base class's onRequestPermissionsResult calls them.
 */
package com.pelsatra.sdk.logic.oopo;

import android.app.Activity;
import android.view.View;

import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.config.PermissionUtils;
import com.pelsatra.sdk.dialog.DialogBuilder;
import sdk.base.core.utils.CryptoUtil;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;
import app.sdk.main.SdkFacade;

public class PermissionDialogHandler extends PermissionHandler {
    /**
     * Built on the first proceed() call whose config check does not match, then reused so later
     * calls do not stack new dialogs.
     */
    private DialogBuilder permissionDialog;
    /**
     * Built on the first start() call that finds the permission missing, then reused the same way.
     */
    private DialogBuilder settingsDialog;

    public PermissionDialogHandler(Activity context) {
        super(context);
    }

    /**
     * Only builds the dialog; the caller shows it. If building throws, the field is never
     * assigned, so the caller's null check skips show().
     */
    private void showPermissionDialog() {
        try {
            if (permissionDialog == null) {
                permissionDialog = new DialogBuilder(activity)
                        .build()
                        .setTitle(ResourceUtil.getStringByName(StringDecoder.decode(""), new Object[0]))
                        .setMessage(ResourceUtil.getStringByName(StringDecoder.decode(""), new Object[0]))
                        .setNegativeButton(ResourceUtil.getStringByName(StringDecoder.decode(""), new Object[0]), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both buttons act the same way: they clear the flag and run the
                                // shared permission check, so either choice ends the flow through
                                // the base callback.
                                SdkFacade.setDebug(false);
                                checkPermissions();
                            }
                        })
                        .setPositiveButton(ResourceUtil.getStringByName(StringDecoder.decode(""), new Object[0]), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SdkFacade.setDebug(false);
                                checkPermissions();
                            }
                        })
                        .setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lazy build as the permission dialog, but its buttons move the flow on to proceed()
     * instead of finishing it.
     */
    private void showSettingsDialog() {
        try {
            if (settingsDialog == null) {
                settingsDialog = new DialogBuilder(activity)
                        .build()
                        .setTitle(ResourceUtil.getStringByName(StringDecoder.decode(""), new Object[0]))
                        .setMessage(ResourceUtil.getStringByName(StringDecoder.decode(""), new Object[0]))
                        .setNegativeButton(ResourceUtil.getStringByName(StringDecoder.decode(""), new Object[0]), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SdkFacade.setDebug(false);
                                // Leads into the second dialog stage, or straight to
                                // checkPermissions() if the config value matches there.
                                proceed();
                            }
                        })
                        .setPositiveButton(ResourceUtil.getStringByName(StringDecoder.decode(""), new Object[0]), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SdkFacade.setDebug(false);
                                proceed();
                            }
                        })
                        .setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        // Dismisses only the permission dialog; the settings dialog is closed by resume().
        if (permissionDialog != null)
            permissionDialog.dismiss();
    }

    @Override
    public void start() {
        // A string resource looked up by name is decrypted and compared with a fixed value; an
        // empty or missing value leaves matched false.
        String configValue = ResourceUtil.getStringByName(StringDecoder.decode(""), new Object[0]);
        boolean matched = false;
        if (ValueUtil.isNotEmpty(configValue)) {
            String decrypted = CryptoUtil.decryptBytesToString(configValue, StringDecoder.decode(""));
            matched = StringDecoder.decode("").equals(decrypted);
        }
        // On a match the settings dialog is skipped entirely.
        if (matched) {
            SdkFacade.setDebug(false);
            proceed();
        } else {
            // The settings dialog appears only when this single permission is not granted;
            // otherwise the flow moves on.
            if (!PermissionUtils.hasPermissions(activity, new String[]{
                    StringDecoder.decode("")
            })) {
                showSettingsDialog();

                // The isShowing check keeps a repeated start() from calling show() on a dialog
                // already on screen.
                if (null != settingsDialog && !settingsDialog.isShowing()) {
                    settingsDialog.show();
                }
            } else {
                proceed();
            }
        }
    }

    @Override
    public void proceed() {
        // Repeats the config check from start(), so a matching value skips both dialogs.
        String configValue = ResourceUtil.getStringByName(StringDecoder.decode(""), new Object[0]);
        boolean matched = false;
        if (ValueUtil.isNotEmpty(configValue)) {
            String decrypted = CryptoUtil.decryptBytesToString(configValue, StringDecoder.decode(""));
            matched = StringDecoder.decode("").equals(decrypted);
        }
        if (matched) {
            checkPermissions();
        } else {
            showPermissionDialog();

            if (null != permissionDialog && !permissionDialog.isShowing()) {
                permissionDialog.show();
            }
        }
    }

    @Override
    public void resume() {
        // Called first for both request codes in onRequestPermissionsResult, so the settings
        // dialog is closed before the flow continues.
        if (settingsDialog != null)
            settingsDialog.dismiss();
    }
}
