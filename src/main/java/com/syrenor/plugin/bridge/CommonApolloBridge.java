/*
 * Provides the shared base for channel bridges. It tracks which of the create, start and resume
 * lifecycle steps have run, so init can replay only the missing ones before it stores the
 * activity. Result events reach the host through the send helpers, which do nothing until
 * setCallback supplies a callback. Exit requests go through onBackPressed, and the exit and
 * price-error dialogs are posted to the main thread through runOnUiThread. Settings are read from
 * the params map, with fixed defaults when a key is absent or cannot be parsed.
 */
package com.syrenor.plugin.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.syrenor.plugin.model.ChannelUserInfo;
import com.syrenor.plugin.model.OrderInfo;
import com.syrenor.plugin.model.RealNameInfo;

import java.util.Map;

public abstract class CommonApolloBridge implements ApolloBridge {

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread; runOnUiThread uses
     * it when no activity is given.
     */
    protected static Handler handler = new Handler(Looper.getMainLooper());

    protected ApolloBridgeCallback apolloBridgeCallback;

    protected Activity activity;

    protected final ChannelUserInfo channelUserInfo = new ChannelUserInfo();

    /**
     * Set by onCreate and cleared by onDestroy; init reads it to skip a create step the host has
     * already delivered. callStart (onStart/onStop) and callResume (onResume/onPause) follow the
     * same pattern.
     */
    private boolean callCreate;

    private boolean callStart;

    private boolean callResume;

    /**
     * Runs the runnable at once when already on the main thread; otherwise it is posted through
     * the activity or, if the activity is null, through the static main handler. A null runnable
     * is ignored.
     */
    public static void runOnUiThread(final Activity activity, final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (activity != null) {
                activity.runOnUiThread(runnable);
            } else {
                handler.post(runnable);
            }
        } else {
            runnable.run();
        }
    }

    @Override
    public void exit() {
        onBackPressed(activity);
    }

    /**
     * Finishes the activity when one is given, then ends the process.
     */
    protected void exitApp(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * A null map or absent key gives false. parseBoolean returns true only for the text "true" in
     * any case, so a value such as "yes" or 1 also gives false.
     */
    protected boolean getAutoOpenLogin(Map params) {
        if (params == null || !params.containsKey("SQ_SDK_AUTO_OPEN_LOGIN")) {
            return false;
        }
        try {
            return Boolean.parseBoolean(String.valueOf(params.get("SQ_SDK_AUTO_OPEN_LOGIN")));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Defaults to 2 when the map or key is missing or the value is not an integer: a stored "1"
     * gives 1, while "abc" falls into the catch and gives 2.
     */
    protected int getScreenOrientation(Map params) {
        if (params == null || !params.containsKey("SQ_SDK_SCREEN_ORIENTATION")) {
            return 2;
        }
        try {
            return Integer.parseInt(String.valueOf(params.get("SQ_SDK_SCREEN_ORIENTATION")));
        } catch (Exception e) {
            return 2;
        }
    }

    /**
     * Returns the value's string form, or an empty string when the key is absent; a key mapped to
     * null yields the text "null".
     */
    protected String getShowLog(Map params) {
        if (params != null && params.containsKey("SQ_SDK_SHOW_LOG")) {
            return String.valueOf(params.get("SQ_SDK_SHOW_LOG"));
        }
        return "";
    }

    @Override
    public ChannelUserInfo getUserInfo() {
        // Returns the field itself, so callers see later changes that subclasses make to it.
        return channelUserInfo;
    }

    @Override
    public void init(Activity activity, String channel, String orientation, Map params) {
        // Each step runs only if its flag is unset, so a host that already called onCreate before
        // init does not trigger it twice. Each step has its own try block, so a failure in one
        // does not stop the next.
        try {
            if (!callCreate) {
                this.onCreate(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!callStart) {
                this.onStart(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!callResume) {
                this.onResume(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Assigned only after the lifecycle replay, so onCreate, onStart and onResume overrides
        // called from here still see the previous field value (null on the first init) and must
        // use their parameter.
        this.activity = activity;
    }

    @Override
    public void onActivityResult(int updateRequestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onCreate(Activity activity) {
        callCreate = true;
    }

    @Override
    public void onDestroy(Activity activity) {
        callCreate = false;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause(Activity activity) {
        callResume = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        callResume = true;
    }

    @Override
    public void onStart(Activity activity) {
        callStart = true;
    }

    @Override
    public void onStop(Activity activity) {
        callStart = false;
    }

    @Override
    public void pay(OrderInfo orderInfo, String gameOrderNo, String extParams) {
        // The ext params are dropped; subclasses handle payment by overriding the two-argument
        // form.
        pay(orderInfo, gameOrderNo);
    }

    public void pay(OrderInfo orderInfo, String gameOrderNo) {

    }

    @Override
    public void recharge() {

    }

    /**
     * The send helpers forward to the callback only when one is set; events raised before
     * setCallback are dropped, not queued.
     */
    protected void sendInitFinished() {
        if (apolloBridgeCallback != null) {
            apolloBridgeCallback.onInitFinished();
        }
    }

    protected void sendLoginFinished(ChannelUserInfo channelUserInfo) {
        if (apolloBridgeCallback != null) {
            apolloBridgeCallback.onLoginFinished(channelUserInfo);
        }
    }

    protected void sendLogoutFinished() {
        if (apolloBridgeCallback != null) {
            apolloBridgeCallback.onLogoutFinished();
        }
    }

    protected void sendPaySuccess(String channelOrderId) {
        if (apolloBridgeCallback != null) {
            apolloBridgeCallback.onPaySuccess(channelOrderId);
        }
    }

    protected void sendRealNameResult(RealNameInfo info) {
        if (apolloBridgeCallback != null) {
            apolloBridgeCallback.onRealNameResult(info);
        }
    }

    /**
     * Reports a not-real-named result using the object built by RealNameInfo.createUnRealName.
     */
    protected void sendUnRealNameResult() {
        if (apolloBridgeCallback != null) {
            apolloBridgeCallback.onRealNameResult(RealNameInfo.createUnRealName());
        }
    }

    @Override
    public final void setCallback(ApolloBridgeCallback callback) {
        apolloBridgeCallback = callback;
    }

    /**
     * With an activity, this shows a confirmation whose positive button exits and whose negative
     * button only closes the dialog. Without an activity, or if building the dialog throws, the
     * app exits at once.
     */
    protected void showExitDialog(final Activity activity) {
        runOnUiThread(activity, new Runnable() {

            @Override
            public void run() {
                try {
                    if (activity != null) {
                        new AlertDialog.Builder(activity).setTitle("退出")
                                .setMessage("是否退出游戏?")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        dialog.dismiss();
                                        exitApp(activity);
                                    }
                                })
                                .setNegativeButton("取消", null).show();
                    } else {
                        exitApp(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    exitApp(activity);
                }
            }
        });
    }

    /**
     * Does nothing without an activity. The dialog is non-cancelable, so it closes only through a
     * button, and a Toast is the fallback when showing the dialog fails.
     */
    protected void showPayPriceError(final Activity activity) {
        if (activity != null) {
            runOnUiThread(activity, new Runnable() {

                @Override
                public void run() {
                    try {
                        new AlertDialog.Builder(activity).setTitle("支付失败")
                                .setMessage("订单金额必须是整数")
                                .setCancelable(false)
                                .setPositiveButton("确认", null)
                                .setNegativeButton("取消", null).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            Toast.makeText(activity, "支付失败,订单金额必须是整数", Toast.LENGTH_LONG).show();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Build and version are both fixed at "1" unless a subclass overrides them.
     */
    @Override
    public String getSdkBuild() {
        return "1";
    }

    @Override
    public String getSdkVersion() {
        return "1";
    }

    @Override
    public void hideToolbar() {

    }

    @Override
    public void showToolbar() {

    }
}
