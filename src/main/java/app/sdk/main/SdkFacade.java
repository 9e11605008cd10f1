/*
 * Gives the game static entry points, most of which hand on to the SdkManager2 singleton. setDebug
 * goes to the Logger instead, and openRecharge goes to GameLauncher with the stored application
 * context. SdkFacade holds no state of its own; all state lives in those objects.
 */
package app.sdk.main;

import android.app.Activity;

import com.syrenor.plugin.model.RoleInfo;
import com.zenranor.android.sdk.entity.Config;
import com.zenranor.android.sdk.entity.GameOrderInfo;
import com.zenranor.android.sdk.entity.UserInfo;

import app.platform.sdk.core.manager.web.GameLauncher;
import app.sdk.core.SdkManager2;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.main.listener.MessageListener;
import app.sdk.main.listener.ResultListener;
import sdk.base.core.utils.Logger;

/**
 * The own SDK as the game sees it: each call hands on to {@link SdkManager2}.
 */
public class SdkFacade {

    public static void init(Activity activity, Config config, ResultListener listener) {
        SdkManager2.getInstance().init(activity, config, listener);
    }

    /** Hears the SDK's broadcasts (logout 7, pay success 8, pay failure 10). */
    public static void setMessageListener(ResultListener listener) {
        SdkManager2.getInstance().addListener(listener);
    }

    public static void login(ResultListener listener) {
        SdkManager2.getInstance().loginWithCallback(listener);
    }

    public static void logout(ResultListener listener) {
        SdkManager2.getInstance().login(listener);
    }

    public static UserInfo getUserInfo() {
        return SdkManager2.getInstance().getUserInfo();
    }

    public static String getUserId() {
        // This and the next two getters return what the manager holds at the time of the call; no
        // request is made here.
        return SdkManager2.getInstance().getCachedUid();
    }

    public static String getToken() {
        return SdkManager2.getInstance().getCachedToken();
    }

    public static String getGameUserId() {
        return SdkManager2.getInstance().getCachedUserGameId();
    }

    public static void showFloatBall() {
        SdkManager2.getInstance().startFloatBall();
    }

    public static void hideFloatBall() {
        SdkManager2.getInstance().stopFloatBall();
    }

    public static void openRecharge() {
        // AppContext.getContext() is null until AppContext.init has run, so this needs the SDK
        // started first.
        GameLauncher.openSupportPage(AppContext.getContext());
    }

    public static void submitRoleInfo(RoleInfo roleInfo, MessageListener listener) {
        // Picks the submitOrder overload taking a RoleInfo and a listener; pay below picks the one
        // taking only a GameOrderInfo.
        SdkManager2.getInstance().submitOrder(roleInfo, listener);
    }

    public static void pay(GameOrderInfo orderInfo) {
        SdkManager2.getInstance().submitOrder(orderInfo);
    }

    /** Debug mode: the SDK's log is written. */
    public static void setDebug(boolean debug) {
        // A process-wide switch on the Logger singleton, not tied to this facade.
        Logger.getInstance().setEnabled(debug);
    }

    /** Leaves the SDK: the heartbeat and the float ball stop, its pages close. */
    public static void exit() {
        // The three steps run in this order on the same singleton; an exception in one skips those
        // after it.
        SdkManager2.getInstance().stopHeartService();
        SdkManager2.getInstance().stopFloatBall();
        SdkManager2.getInstance().sendPackageBroadcast();
    }
}
