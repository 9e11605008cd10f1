/*
 * Base splash screen that plays an image animation from assets once a stored SDK config, SDK
 * initialization, login state and runtime permissions allow it. onCreate builds the layout and
 * then, depending on that state, starts the splash, waits for permissions or starts SDK
 * initialization. When the config is valid it registers a receiver that makes the same choice
 * again when its broadcast arrives. Permission waits go through checkPermissionAndWait, which uses
 * requestCount and startTime to choose between a dialog, a new request or giving up. startSplash
 * plays the animation, and launchAfterSplash then either opens a package-local activity for result
 * code 2 or calls onSplashEnd directly. Subclasses supply the background color and onSplashEnd,
 * and may override the asset directory, file prefix, scale type and animations.
 */
package com.pelsatra.sdk.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrenor.android.utils.app.ApolloApplication;
import com.zenranor.android.sdk.entity.SdkConfig;
import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.app.CommonApplication;
import com.pelsatra.sdk.dialog.DialogBuilder;
import com.pelsatra.sdk.config.LoginStore;
import com.pelsatra.sdk.config.PermissionUtils;
import com.pelsatra.sdk.config.SdkConstants;
import com.pelsatra.sdk.logic.ActivityNavigator;
import com.pelsatra.sdk.logic.ActivityStack;
import com.pelsatra.sdk.logic.SquirrelHandler;
import com.pelsatra.sdk.logic.animation.AssetImageAnimator;
import com.pelsatra.sdk.logic.animation.FinishCallback;
import com.pelsatra.sdk.logic.animation.SplashController;

import java.lang.reflect.Field;

import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.JsonUtil;
import app.sdk.main.SdkFacade;
import app.sdk.android.main.util.StorageChecker;

public abstract class AbstractSplashActivity extends Activity {
    /**
     * Gets its animation callback in buildSplashLayout only when a matching asset file is found.
     */
    private final SplashController splashTimer = new SplashController();
    /**
     * Counts permission requests; checkPermissionAndWait stops asking and starts the splash once
     * this exceeds 10.
     */
    private int requestCount;
    /**
     * Time of the last permission request, used for the 2000 ms window in checkPermissionAndWait.
     */
    private long startTime;
    private ImageView splashImage;
    private RelativeLayout contentLayout;
    private FrameLayout rootLayout;
    /**
     * Built lazily by buildPermissionDialog and reused, so later calls never build a second
     * dialog.
     */
    private DialogBuilder permissionDialog;
    /**
     * Repeats the start decision on broadcast. If the SDK is initialized it waits for permissions.
     * If the user is logged in and login can be skipped it starts the splash, otherwise it waits.
     * If not logged in it starts the splash directly.
     */
    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LoginStore.isSdkInitialized()) {
                checkPermissionAndWait();
            } else if (StorageChecker.isLoggedIn()) {
                if (LoginStore.shouldSkipLogin()) {
                    startSplash();
                } else {
                    checkPermissionAndWait();
                }
            } else {
                startSplash();
            }
        }
    };

    /**
     * Reads a private static boolean on CommonApplication by reflection; any failure leaves
     * created false. When true, it starts an activity matched by a decoded action inside this
     * package with request code 2, and onActivityResult ends the splash when that activity
     * returns. If starting throws, for example because no activity matches, onSplashEnd runs at
     * once.
     */
    private void launchAfterSplash() {
        boolean created = false;
        try {
            Field field = CommonApplication.class.getDeclaredField(StringDecoder.decode(""));
            field.setAccessible(true);
            created = field.getBoolean(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (created) {
            try {
                Intent intent = new Intent();
                intent.setPackage(getPackageName());
                intent.setAction(StringDecoder.decode(""));
                startActivityForResult(intent, 2);
            } catch (Exception e) {
                onSplashEnd();
            }
        } else {
            onSplashEnd();
        }
    }

    /**
     * Shows the dialog only if it was built and is not already showing, so repeated calls never
     * stack dialogs.
     */
    private void showPermissionDialog() {
        buildPermissionDialog();
        if (permissionDialog != null && !permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    /**
     * Records the time and increments the count before deciding, so checkPermissionAndWait
     * measures from this call. A logged-in user gets SinglePermissionActivity for result code 1,
     * opened only if ActivityStack allows it. Otherwise the navigator's permission screen is tried
     * while the permission flow is not done, falling back to the dialog when it returns false.
     */
    private void requestSplashPermissions() {
        startTime = System.currentTimeMillis();
        requestCount++;
        if (StorageChecker.isLoggedIn()) {
            if (ActivityStack.getInstance().canOpen(SinglePermissionActivity.class)) {
                Intent intent = new Intent(this, SinglePermissionActivity.class);
                startActivityForResult(intent, 1);
            }
        } else {
            if (!PermissionActivity.permissionFlowDone) {
                if (!ActivityNavigator.openPermissionScreen(this)) {
                    showPermissionDialog();
                }
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * Passed as the animator's secondary animation; null by default.
     */
    protected Animation getExitAnimation() {
        return null;
    }

    /**
     * Passed as the animator's primary animation; null by default.
     */
    protected Animation getEnterAnimation() {
        return null;
    }

    private void buildSplashLayout() {
        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(getBackgroundColor());
        contentLayout = new RelativeLayout(this);
        // The content starts INVISIBLE; showing it is left to the animator set below.
        contentLayout.setVisibility(View.INVISIBLE);
        splashImage = new ImageView(this);
        splashImage.setScaleType(getIconScaleType());
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(splashImage, imageParams);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(contentLayout, contentParams);
        String dir = getSplashAssetDir();
        // Empty results from the overridable getters are replaced with decoded defaults.
        if (TextUtils.isEmpty(dir)) {
            dir = StringDecoder.decode("");
        }
        String name = getSplashResourcePrefix();
        if (ValueUtil.isEmpty(name)) {
            name = StringDecoder.decode("");
        }
        try {
            String[] assetFiles = getAssets().list(dir);
            if (assetFiles != null && assetFiles.length > 0) {
                String targetFile = null;
                // Picks the first file whose name ends with the prefix plus one of four decoded
                // suffixes; the loop breaks on the first match, so the order of the asset list
                // decides.
                for (String file : assetFiles) {
                    if (ValueUtil.isNotEmpty(file) && (
                            file.endsWith(name + StringDecoder.decode("")) ||
                                    file.endsWith(name + StringDecoder.decode("")) ||
                                    file.endsWith(name + StringDecoder.decode("")) ||
                                    file.endsWith(name + StringDecoder.decode("")))) {
                        targetFile = file;
                        break;
                    }
                }
                if (ValueUtil.isNotEmpty(targetFile)) {
                    splashTimer.setCallback(new AssetImageAnimator(contentLayout, splashImage, dir + StringDecoder.decode("") + targetFile) {
                        @Override
                        public Animation createSecondaryAnimation() {
                            return getExitAnimation();
                        }

                        @Override
                        public Animation createPrimaryAnimation() {
                            return getEnterAnimation();
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
        // The content view is set even when listing or matching failed, because the empty catch
        // above swallows errors and leaves the animator unset.
        setContentView(rootLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void startSplash() {
        if (PermissionUtils.hasPermissions(this, new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")})) {
            SdkFacade.setDebug(false);
        } else {
            SdkFacade.setDebug(false);
        }
        // Dismisses any permission dialog so it does not cover the splash.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        // Puts back the subclass color, since onCreate may have set black while waiting.
        rootLayout.setBackgroundColor(getBackgroundColor());
        splashTimer.play(this, new FinishCallback() {
            @Override
            public void onFinish() {
                launchAfterSplash();
            }
        });
    }

    public ImageView.ScaleType getIconScaleType() {
        return ImageView.ScaleType.FIT_CENTER;
    }

    public String getSplashAssetDir() {
        return StringDecoder.decode("");
    }

    public String getSplashResourcePrefix() {
        return StringDecoder.decode("");
    }

    public abstract int getBackgroundColor();

    public abstract void onSplashEnd();

    /**
     * Result 1 comes from SinglePermissionActivity and starts the splash only if the user is
     * logged in. Result 2 comes from launchAfterSplash and ends the splash whatever the result
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (StorageChecker.isLoggedIn()) {
                startSplash();
            }
        } else if (requestCode == 2) {
            onSplashEnd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which buildSplashLayout calls
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // When this is not the task root and the launch intent carries a decoded category and
        // action, the screen finishes at once instead of opening a second splash.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(StringDecoder.decode("")) && StringDecoder.decode("").equals(action)) {
                    finish();
                    return;
                }
            }
        }
        buildSplashLayout();
        // The start decision runs only on a fresh start; a recreated activity builds the layout
        // but does not decide again here.
        if (savedInstanceState == null) {
            String storedConfig = LoginStore.getStoredConfig();
            if (ValueUtil.isNotEmpty(storedConfig)) {
                SdkConfig sdkConfig = JsonUtil.fromJson(storedConfig, SdkConfig.class);
                // A config counts as valid only with a non-empty product code and product key.
                // Only then is the receiver registered, on the package name plus a decoded suffix.
                if (sdkConfig != null && ValueUtil.isNotEmpty(sdkConfig.getProductCode()) && ValueUtil.isNotEmpty(sdkConfig.getProductKey())) {
                    try {
                        registerReceiver(permissionReceiver, new IntentFilter(getPackageName() + StringDecoder.decode("")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If the SDK is initialized and logged in, the splash starts when a token is
                    // stored, otherwise it waits for permissions on a black background.
                    // Initialized but not logged in does nothing here and is left to onResume.
                    if (LoginStore.isSdkInitialized()) {
                        if (StorageChecker.isLoggedIn()) {
                            if (LoginStore.hasStoredToken()) {
                                startSplash();
                            } else {
                                rootLayout.setBackgroundColor(Color.BLACK);
                                checkPermissionAndWait();
                            }
                        }
                    } else {
                        rootLayout.setBackgroundColor(Color.BLACK);
                        // Starts SDK initialization; from here on, progress depends on the
                        // receiver above or on onResume.
                        SquirrelHandler.getInstance().doInit(this, sdkConfig, false);
                    }
                } else {
                    if (StorageChecker.isLoggedIn()) {
                        startSplash();
                    }
                }
            } else {
                if (StorageChecker.isLoggedIn()) {
                    startSplash();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only under the same valid-config condition as registration, checked again
        // here. The catch absorbs the exception Android throws when the receiver was never
        // registered, for example after recreation.
        String storedConfig = LoginStore.getStoredConfig();
        if (ValueUtil.isNotEmpty(storedConfig)) {
            SdkConfig sdkConfig = JsonUtil.fromJson(storedConfig, SdkConfig.class);
            if (sdkConfig != null && ValueUtil.isNotEmpty(sdkConfig.getProductCode()) && ValueUtil.isNotEmpty(sdkConfig.getProductKey())) {
                try {
                    unregisterReceiver(permissionReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the dialog when the screen leaves the foreground.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    /**
     * Runs after onCreate on every resume, but only when the user is not logged in. A parsed
     * config with the SDK initialized waits for permissions. A parsed config without
     * initialization does nothing while init is pending. A missing or unparseable config starts
     * the splash directly.
     */
    @Override
    protected final void onResume() {
        super.onResume();
        if (!StorageChecker.isLoggedIn()) {
            String storedConfig = LoginStore.getStoredConfig();
            if (ValueUtil.isNotEmpty(storedConfig)) {
                SdkConfig sdkConfig = JsonUtil.fromJson(storedConfig, SdkConfig.class);
                if (sdkConfig != null) {
                    if (LoginStore.isSdkInitialized()) {
                        checkPermissionAndWait();
                    }
                } else {
                    startSplash();
                }
            } else {
                startSplash();
            }
        }
    }

    /**
     * If building throws, permissionDialog stays null and showPermissionDialog skips showing it.
     */
    private void buildPermissionDialog() {
        try {
            if (permissionDialog == null) {
                permissionDialog = new DialogBuilder(this).build().setTitle(StringDecoder.decode(""))
                        .setMessage(StringDecoder.decode(""))
                        .setNegativeButton(StringDecoder.decode(""), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String[] perms = SdkConstants.fileNames;
                                if (PermissionUtils.hasPermissions(AbstractSplashActivity.this, perms)) {
                                    startSplash();
                                } else {
                                    // When the system would not show a rationale, another request
                                    // would not appear, so this button opens this app's settings
                                    // screen instead, through the application context with
                                    // NEW_TASK.
                                    if (PermissionUtils.shouldShowRationale(AbstractSplashActivity.this, perms)) {
                                        requestSplashPermissions();
                                    } else {
                                        // open the app's settings screen
                                        Intent intent = new Intent();
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setAction(StringDecoder.decode(""));
                                        intent.setData(Uri.fromParts(StringDecoder.decode(""),
                                                ApolloApplication.getAppContext().getPackageName(), null));
                                        ApolloApplication.getAppContext().startActivity(intent);
                                    }
                                }
                            }
                        })
                        .setPositiveButton(StringDecoder.decode(""), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String[] perms = SdkConstants.fileNames;
                                // If the permissions are now granted the splash starts; otherwise
                                // they are requested again.
                                if (PermissionUtils.hasPermissions(AbstractSplashActivity.this, perms)) {
                                    startSplash();
                                } else {
                                    requestSplashPermissions();
                                }
                            }
                        })
                        .setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkPermissionAndWait() {
        String[] perms = SdkConstants.fileNames;
        // If every permission is granted, debug is enabled and the splash starts. Below M,
        // permissions need no runtime request, so the splash starts anyway.
        if (!PermissionUtils.hasPermissions(this, perms)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On the 11th request or later the splash starts without permissions.
                if (requestCount > 10) {
                    startSplash();
                } else {
                    // startTime begins at 0, so the first call is always past 2000 ms and sends a
                    // request. Later calls within 2000 ms of a request show the dialog instead of
                    // asking again.
                    if (System.currentTimeMillis() - startTime > 2000L) {
                        requestSplashPermissions();
                    } else {
                        showPermissionDialog();
                    }
                }
            } else {
                startSplash();
            }
        } else {
            SdkFacade.setDebug(true);
            startSplash();
        }
    }
}
