/*
 * Extends the base bridge by delegating to two helpers that subclasses supply: an activity bridge
 * that receives the forwarded lifecycle, intent, result and permission events, and a real-name
 * handler that receives login and logout. Lifecycle overrides that track state in the base class
 * call super first and then forward. Most overrides are final, so subclasses customize behavior
 * through the helpers. Either getter may return null, and the forward is then skipped.
 */
package com.syrenor.plugin.bridge;

import android.app.Activity;
import android.content.Intent;

public abstract class CommonBridge extends CommonApolloBridge {

    /**
     * Called anew for each forwarded event rather than cached, so it may return a different bridge
     * or null over time.
     */
    protected abstract ApolloActivityBridge getActivityBridge();

    protected abstract QueryRealNameHandler getRealNameHandler();

    @Override
    public final void exit() {
        // The activity field is set only at the end of init. Until then there is nothing to show a
        // dialog on, so the app is ended directly.
        if (activity != null) {
            onBackPressed(activity);
        } else {
            exitApp(null);
        }
    }

    @Override
    public void login() {
        QueryRealNameHandler queryRealNameHandler = getRealNameHandler();
        if (queryRealNameHandler != null) {
            queryRealNameHandler.login();
        }
    }

    @Override
    public void logout() {
        QueryRealNameHandler queryRealNameHandler = getRealNameHandler();
        if (queryRealNameHandler != null) {
            queryRealNameHandler.logout();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        ApolloActivityBridge activityBridge = getActivityBridge();
        if (activityBridge != null) {
            activityBridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final boolean onBackPressed(Activity activity) {
        // 未被 activityBridge 处理时弹出退出确认框
        ApolloActivityBridge activityBridge = getActivityBridge();
        // A true result from the activity bridge consumes the press; otherwise the exit dialog is
        // shown. The method returns true either way.
        if (activityBridge != null) {
            if (activityBridge.onBackPressed(activity)) {
                return true;
            }
        }
        showExitDialog(activity);
        return true;
    }

    /**
     * 渠道的用户登录成功后，需要回调
     *
     * @param delayRealNameMillis 传给实名制查询的毫秒数
     */
    public final void onChannelLoginSuccess(long delayRealNameMillis) {
        QueryRealNameHandler queryRealNameHandler = getRealNameHandler();
        if (queryRealNameHandler != null) {
            queryRealNameHandler.onLoginSuccess(delayRealNameMillis);
        }
    }

    /**
     * 渠道的用户登出，需要回调
     */
    public void onChannelLogoutSuccess() {
        // The handler is notified before the host is told about the logout, and the host is
        // notified even when no handler exists.
        QueryRealNameHandler queryRealNameHandler = getRealNameHandler();
        if (queryRealNameHandler != null) {
            queryRealNameHandler.onLogoutSuccess();
        }
        sendLogoutFinished();
    }

    @Override
    public final void onCreate(final Activity activity) {
        // super runs first so the create flag is set before the activity bridge sees the event;
        // init relies on that flag to avoid a second onCreate.
        super.onCreate(activity);
        ApolloActivityBridge activityBridge = getActivityBridge();
        if (activityBridge != null) {
            activityBridge.onCreate(activity);
        }
    }

    @Override
    public final void onDestroy(Activity activity) {
        super.onDestroy(activity);
        ApolloActivityBridge activityBridge = getActivityBridge();
        if (activityBridge != null) {
            activityBridge.onDestroy(activity);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        ApolloActivityBridge activityBridge = getActivityBridge();
        if (activityBridge != null) {
            activityBridge.onNewIntent(intent);
        }
    }

    @Override
    public final void onPause(Activity activity) {
        super.onPause(activity);
        ApolloActivityBridge activityBridge = getActivityBridge();
        if (activityBridge != null) {
            activityBridge.onPause(activity);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ApolloActivityBridge activityBridge = getActivityBridge();
        if (activityBridge != null) {
            activityBridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public final void onRestart(Activity activity) {
        // onRestart, onNewIntent and onRequestPermissionsResult keep no state in the base class,
        // so they only forward.
        ApolloActivityBridge activityBridge = getActivityBridge();
        if (activityBridge != null) {
            activityBridge.onRestart(activity);
        }
    }

    @Override
    public final void onResume(Activity activity) {
        super.onResume(activity);
        ApolloActivityBridge activityBridge = getActivityBridge();
        if (activityBridge != null) {
            activityBridge.onResume(activity);
        }
    }

    @Override
    public final void onStart(Activity activity) {
        super.onStart(activity);
        ApolloActivityBridge activityBridge = getActivityBridge();
        if (activityBridge != null) {
            activityBridge.onStart(activity);
        }
    }

    @Override
    public final void onStop(Activity activity) {
        super.onStop(activity);
        ApolloActivityBridge activityBridge = getActivityBridge();
        if (activityBridge != null) {
            activityBridge.onStop(activity);
        }
    }
}
