/*
 * Central singleton through which a game drives a channel SDK: one-time init, login, payment, role
 * reporting, real-name results and forwarding of Activity lifecycle calls. init() validates and
 * persists the product config, then may show a protocol-tips request and a storage-permission flow
 * before initSdk() sends the server init request, retrying with growing delays. A successful init
 * marks the SDK ready and reflectively creates an ApolloBridge that reports login, logout, pay and
 * real-name events back through bridgeCallback. After a channel login, a user-info request stores
 * the user id and starts real-name polling; a reconnect timer restarts polling later. Shared flags
 * (sdkConfigured, sdkReady, initStatus, loginState, loginPending) decide which step may run next,
 * so init() must come before login(), pay() or reportRoleInfo(). Timers run on a scheduled pool
 * but only post messages to a main-looper Handler, so the resulting state changes run on the main
 * thread.
 */
package com.pelsatra.sdk.logic;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.syrenor.android.utils.app.ApolloApplication;
import com.syrenor.plugin.bridge.ApolloBridge;
import com.syrenor.plugin.bridge.ApolloBridgeCallback;
import com.syrenor.plugin.model.ChannelUserInfo;
import com.syrenor.plugin.model.InitInfo;
import com.syrenor.plugin.model.LoginResponse;
import com.syrenor.plugin.model.OrderInfo;
import com.syrenor.plugin.model.OrderNoInfo;
import com.syrenor.plugin.model.RealNameInfo;
import com.syrenor.plugin.model.RoleInfo;
import com.syrenor.plugin.model.UserInfo;
import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.entity.SdkConfig;
import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.app.SquirrelApplication;
import com.pelsatra.sdk.config.ConfigLoader;
import com.pelsatra.sdk.config.PermissionUtils;
import com.pelsatra.sdk.config.SdkConstants;
import com.pelsatra.sdk.config.SdkUtil;
import com.pelsatra.sdk.entity.GameOrderInfo;
import com.pelsatra.sdk.entity.OpenProtocalTipsInfo;
import com.pelsatra.sdk.entity.RealName;
import com.pelsatra.sdk.listener.manager.SquirrelInitListener;
import com.pelsatra.sdk.listener.manager.SquirrelLoginListener;
import com.pelsatra.sdk.listener.manager.SquirrelLogoutListener;
import com.pelsatra.sdk.listener.manager.SquirrelPayListener;
import com.pelsatra.sdk.listener.manager.SquirrelRealNameListener;
import com.pelsatra.sdk.listener.manager.SquirrelReportListener;
import com.pelsatra.sdk.loading.LoadingDialog;
import com.pelsatra.sdk.logic.notify.LogoutNotifier;
import com.pelsatra.sdk.logic.notify.RealNameNotifier;
import com.pelsatra.sdk.logic.request.callback.InitRequest;
import com.pelsatra.sdk.logic.request.callback.ProtocolTipsLoader;
import com.pelsatra.sdk.logic.request.callback.OrderNoRequest;
import com.pelsatra.sdk.logic.request.callback.ProtocolTipsRequest;
import com.pelsatra.sdk.logic.request.callback.RealNamePoller;
import com.pelsatra.sdk.logic.request.callback.RoleReportRequest;
import com.pelsatra.sdk.logic.request.callback.UserInfoRequest;
import com.pelsatra.sdk.ui.activity.PermissionActivity;
import com.pelsatra.sdk.ui.activity.SinglePermissionActivity;
import com.pelsatra.sdk.dialog.DialogBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.sdk.core.common.crypto.HexDigest;
import base.common.core.request.callback.AsyncCallback;
import app.crypto.config.StringKeys;
import app.net.request.AsyncCallbackHandler;
import app.sdk.core.device.ProviderLoader;
import sdk.base.core.utils.CryptoUtil;
import sdk.base.core.utils.JsonUtil;
import sdk.base.core.utils.Logger;
import sdk.base.core.utils.NetworkUtil;
import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;
import app.common.lib.util.ToastUtil;
import app.base.error.RequestError;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.android.main.util.StorageChecker;

/**
 * Obtained through getInstance(); many entry points are synchronized on the instance, so init,
 * login, logout and resume checks do not interleave on the shared flags.
 */
public class SquirrelHandler {

    private final static String TAG = StringDecoder.decode("");

    /**
     * Lock for the double-checked creation in getInstance(); it guards only the creation of
     * instance.
     */
    private final static Object instanceLock = new Object();
    private static SquirrelHandler instance = null;

    /**
     * In-memory copy of the token persisted under SdkConstants.ConfigKeys.PREFIX_GATEWAY; when it
     * is null or empty, getSdkToken() reloads it from VoucherAdapter.
     */
    private String sdkToken = null;
    /**
     * A non-null value tells proceedAfterRealName() to start real-name polling; while it is null
     * that method only schedules a reconnect.
     */
    private RealNameInfo realNameInfo;
    /**
     * Copied from SdkConfig in init(); when true, the toolbar is shown as soon as user info
     * returns a usable user id.
     */
    private boolean autoToolball = true;
    /**
     * Listener of the order that last reached onOrderNo; bridgeCallback pay results and
     * notifyPayFailed() go to it, and results arriving before any order reached that step are
     * dropped.
     */
    private SquirrelPayListener payPlugin;
    /**
     * CP order number of that same order, used by notifyPayFailed().
     */
    private String payOrderNo;
    /**
     * In-memory copy of the id persisted under PREFIX_USER; performLogout() may null it, after
     * which getCachedUserId() reloads the stored value.
     */
    private String cachedUserId;
    /**
     * Replaced on every login() call that passes the init check; the user-info callback reports
     * success to whichever listener is current at that moment.
     */
    private SquirrelLoginListener loginListener;
    /**
     * Set once by init(); later init() calls return at once, and nothing in this class sets it
     * back to false.
     */
    private boolean sdkConfigured = false;
    /**
     * The game's init listener; a non-null value is also the precondition login() and onResume()
     * check before doing anything.
     */
    private SquirrelInitListener sdkInitListener;
    private LoadingDialog loadingDialog;
    /**
     * Becomes true only in initBridge() when the server's sdkStatus is not 1; login, logout, pay,
     * switchAccount and reportRoleInfo act only once it is set.
     */
    private boolean sdkReady = false;

    /**
     * Observers told by performLogout(), at most once per 2-second window.
     */
    private final LogoutNotifier logoutObservers = new LogoutNotifier();
    /**
     * Observers told by applyRealName() when polling returns a real-name result.
     */
    private final RealNameNotifier realNameObservers = new RealNameNotifier();

    /**
     * 1 while an init or protocol-tips request is in flight, 0 otherwise; initSdk() returns early
     * on 1, so only one init request runs at a time, and every request callback sets it back to 0.
     */
    private int initStatus = 0;
    /**
     * LOGIN_STATE_LOGIN is set by startInitTimeout() and cleared by resetLoginState(); while it is
     * set, login() ignores new calls.
     */
    private int loginState;
    private static final int LOGIN_STATE_LOGOUT = 0;
    private static final int LOGIN_STATE_LOGIN  = 1;

    /**
     * Listener of the latest initSdk() call, reused by MSG_RETRY_INIT and the retry dialog so a
     * retry reports to the same caller.
     */
    private SquirrelInitListener retryInitListener;
    /**
     * Set in doInit() and never cleared here; every dialog, receiver registration and exitApp()
     * relies on it.
     */
    private Activity currentActivity;
    /**
     * Pending ReconnectTask; cancelReconnect() cancels it but does not null it.
     */
    private Future reconnectFuture;
    /**
     * Pending InitTimeoutTask that ends the login window.
     */
    private Future initTimeoutFuture;

    /**
     * what codes handled by mainHandler: init retry, reconnect of real-name polling, init/login
     * timeout and the fallback logout.
     */
    private static final int MSG_RETRY_INIT         = 0x02;
    private static final int MSG_RECONNECT          = 0x04;
    private static final int MSG_INIT_TIMEOUT       = 0x05;
    private static final int MSG_FORCE_LOGOUT       = 0x03;

    /**
     * Debounce for performLogout(): ENABLED lets the next logout notify observers, DISABLED
     * suppresses notifications for 2 seconds afterwards.
     */
    private static final int LOGOUT_MODE_ENABLED    = 0x01;
    private static final int LOGOUT_MODE_DISABLED   = 0x02;

    private int logoutState = LOGOUT_MODE_ENABLED;
    /**
     * Seconds, because scheduleReconnect() schedules with TimeUnit.SECONDS, so 600 means a
     * ten-minute wait before polling again.
     */
    private static final long RECONNECT_DELAY       =    600L;

    /**
     * Seconds as well; startInitTimeout() uses it to bound how long loginState stays LOGIN, 120 s
     * = two minutes.
     */
    private static final int INIT_TIMEOUT           =    120;
    /**
     * Created once in initSdk() when offline; a non-null value means networkReceiver was
     * registered on currentActivity, and onDestroy() checks it before unregistering.
     */
    private IntentFilter networkFilter;
    /**
     * Ten worker threads for the two timer tasks; the tasks only post to mainHandler, so the state
     * they change is touched on the main thread.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(10);
    /**
     * Single reusable Runnable instances; each schedule() call submits the same object again.
     */
    private final InitTimeoutTask initTimeoutTask = new InitTimeoutTask();
    private final ReconnectTask reconnectTask = new ReconnectTask();
    /**
     * Built once by showPermissionRequest() with the Activity given at that time, then reused and
     * shown or dismissed by later calls.
     */
    private DialogBuilder permissionDialog;
    /**
     * Null until createBridge() succeeds; the lifecycle forwarders and toolbar, pay and login
     * calls do nothing while it is null.
     */
    private ApolloBridge bridge = null;
    /**
     * Latest user-info request; onLoginResult() detaches the previous one's listener so a late
     * reply from an older login cannot act.
     */
    private UserInfoRequest userInfoRequest;

    /**
     * Parameters handed to bridge.init(); doInit() fills them from SdkConfig and
     * getChannelConfig() merges the ConfigLoader's extras.
     */
    private final Map<String, String> extraParams = new HashMap<String, String>();
    /**
     * Area and role of the last reportRoleInfo() call; performLogout() resets them to empty
     * strings.
     */
    private String areaCode = "";
    private String areaName = "";
    private String roleCode = "";
    private String roleName = "";
    private int screenOrientation;
    /**
     * Plain copies of the product code and key, whose encrypted forms live in VoucherAdapter; the
     * getters decrypt when these are empty.
     */
    private String storedProductCode = "";
    private String storedProductKey = "";

    private ConfigLoader configLoader;

    /**
     * Records a login() that arrived before sdkReady; initBridge() consumes it and starts the
     * bridge login once the bridge exists.
     */
    private boolean loginPending;

    /**
     * Bound to the main Looper, so every message below runs on the main thread whichever thread
     * sent it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Guard only; the framework normally delivers a non-null message.
            if (msg == null) {
                return;
            }
            final int what = msg.what;
            SdkUtil.logEvent(StringDecoder.decode(""), StringDecoder.decode("") + what);
            switch (what) {
                // Posted by initSdk() after a failed attempt; it reruns the init with the same
                // listener only while an activity and that listener exist.
                case MSG_RETRY_INIT:
                    if (currentActivity != null && retryInitListener != null) {
                        initSdk(currentActivity, retryInitListener);
                    }
                    break;
                // Sent by ReconnectTask after RECONNECT_DELAY; substituting an un-real-named
                // record makes proceedAfterRealName() start polling instead of just rescheduling
                // another wait.
                case MSG_RECONNECT:
                    if (realNameInfo == null) {
                        realNameInfo = RealNameInfo.createUnRealName();
                    }
                    proceedAfterRealName();
                    break;

                // Fallback sent 15 s after logout() in case the bridge never reports
                // onLogoutFinished.
                case MSG_FORCE_LOGOUT:
                    performLogout();
                    break;
                // Login window expired: clearing loginState lets a new login() call go through
                // again.
                case MSG_INIT_TIMEOUT:
                    resetLoginState();
                    break;
            }
        }

    };
    /**
     * Installed on the bridge by createBridge(); it is the only path by which channel login,
     * logout, pay, init and real-name results reach this class.
     */
    private final ApolloBridgeCallback bridgeCallback = new ApolloBridgeCallback() {

        @Override
        public void onLoginFinished(ChannelUserInfo userInfo) {
            // A channel login hands off to onLoginResult(), which stores the token and fetches
            // user info.
            onLoginResult(userInfo);
        }

        @Override
        public void onLoginFailure() {
            // Clearing the login state here means the game's next login() call is accepted instead
            // of being ignored until the 120 s timeout.
            resetLoginState();
            SdkUtil.logEvent(StringDecoder.decode(""),
                    StringDecoder.decode(""));
        }

        @Override
        public void onLogoutFinished() {
            // Removing the pending fallback keeps the delayed MSG_FORCE_LOGOUT from running
            // performLogout() a second time.
            mainHandler.removeMessages(MSG_FORCE_LOGOUT);
            performLogout();
        }

        @Override
        public void onPaySuccess(String orderNo) {
            // Pay results go only to the listener of the order that got an order number; with none
            // set, they are dropped.
            if (payPlugin != null) {
                payPlugin.onPaySuccess(orderNo);
            }
        }

        @Override
        public void onPayFailure(String orderNo, String message) {
            if (payPlugin != null) {
                payPlugin.onPayFailure(orderNo, message);
            }
        }

        @Override
        public void onPayCancel(String orderNo) {
            if (payPlugin != null) {
                payPlugin.onPayCancel(orderNo);
            }
        }

        @Override
        public void onInitFinished() {
            // The bridge's own init completion is what reports success to the game's original init
            // listener (see initBridge()).
            if (sdkInitListener != null) {
                sdkInitListener.onInitSuccess();
            }
        }

        @Override
        public void onRealNameResult(RealNameInfo realName) {
            SdkUtil.logEvent(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            // A non-null result stops any waiting reconnect and is kept for polling; a null result
            // clears the record, so proceedAfterRealName() only schedules a reconnect.
            if (realName != null) {
                SdkUtil.logEvent(StringDecoder.decode(""),
                        StringDecoder.decode(""), realName);
                cancelReconnect();
                realNameInfo = realName;
            } else {
                realNameInfo = null;
            }
            proceedAfterRealName();
        }

    };

    /**
     * Registered by initSdk() when there is no network; once connectivity returns it reruns the
     * init and, on success, unregisters itself.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        NetworkInfo networkInfo;
        ConnectivityManager connManager;

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // Only the one decoded action is handled; any exception in this receiver is
                // swallowed.
                if (!TextUtils.isEmpty(action) && action.equals(StringDecoder.decode(""))) {
                    connManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(""));
                    if(connManager != null){
                        networkInfo = connManager.getActiveNetworkInfo();
                        // An active network that reports isAvailable() is what triggers the new
                        // init attempt; without it, the broadcast is ignored.
                        if (networkInfo != null && networkInfo.isAvailable()) {
                            initSdk(currentActivity, new SquirrelInitListener() {
                                @Override
                                public void onInitSuccess() {
                                    Logger.getInstance().debug(new Object[]{StringDecoder.decode("")});
                                    // Setting the field to null after unregistering keeps
                                    // onDestroy() from unregistering it a second time.
                                    if (currentActivity != null && networkReceiver != null) {
                                        currentActivity.unregisterReceiver(networkReceiver);
                                        networkReceiver = null;
                                    }
                                }

                                @Override
                                public void onInitFailure(String message) {

                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };
    /**
     * Shared retry counter for initSdk(): the delay is 1000 ms times the count before it grows, so
     * failures retry after 1 s, 2 s and 3 s; the fourth error (count 4 > 3) shows a retry dialog
     * and resets it to 1.
     */
    int retryCount = 1, maxRetries = 3;

    /**
     * Called from the Application; which branch runs depends on whether createBridge() has already
     * produced a bridge. ProviderLoader.prefetch() runs in both cases.
     */
    public void initApplication(Application application){
        if (bridge != null) {
            ApolloApplication.init(application.getApplicationContext());
            bridge.applicationOnCreate(application);
        } else {
            AppContext.init(application);
        }
        ProviderLoader.prefetch();
    }

    /**
     * This and the similar one-line lifecycle methods only forward to the bridge and do nothing
     * until one exists.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (bridge != null) {
            bridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onCreate(Activity activity) {
        if (bridge != null) {
            bridge.onCreate(activity);
        }
    }

    public void onStart(Activity activity) {
        if (bridge != null) {
            bridge.onStart(activity);
        }
    }

    /**
     * Acts only in the "configured but not ready and idle" state; in any other state it just
     * forwards onResume to the bridge. It retries init once the needed permission or login
     * condition holds, otherwise it re-shows the permission dialog and may open a permission
     * screen.
     */
    public synchronized void onResume(final Activity activity) {
        if (sdkInitListener == null || !sdkConfigured || sdkReady || initStatus != 0) {

        } else {
            // Legacy or current check, chosen by SdkUtil.useLegacyCheck(); a true result leads to
            // the storage-permission checks below.
            boolean unable = SdkUtil.useLegacyCheck() ? SdkUtil.isLegacyPermissionOk() : SdkUtil.isPermissionOk();
            if (unable) {
                // When StorageChecker reports a login, the file permissions are not checked and
                // init is retried directly.
                if (StorageChecker.isLoggedIn()) {
                    retryInitIfConfigured(activity);

                } else {

                    boolean flag = PermissionUtils.hasPermissions(activity, SdkConstants.FILE_NAMES);
                    if (flag) {
                        dismissPermissionDialog();
                        retryInitIfConfigured(activity);
                    } else {
                        // Shows the permission dialog, then opens a permission screen when Android
                        // still allows a rationale or when a cached login exists.
                        ensurePermissionDialog(activity);
                        boolean b = PermissionUtils.shouldShowRationale(currentActivity, SdkConstants.FILE_NAMES);
                        if (b) {
                            openPermissionFlow(activity);
                        } else {
                            if (SdkUtil.hasCachedLogin()) {
                                // The stored token is removed before the permission screen opens,
                                // so the next login does not reuse it.
                                SdkUtil.removeStoredToken();
                                openPermissionFlow(activity);
                            }
                        }
                    }

                }
            } else {
                // With the check failing, init is retried only once SdkUtil reports a ready login;
                // otherwise nothing happens until a later resume.
                if (SdkUtil.isLoggedInReady()) {
                    retryInitIfConfigured(activity);
                }
            }

        }

        // Forwarded in every state, after the init checks above.
        if (bridge != null) {
            bridge.onResume(activity);
        }

    }

    /**
     * Opens at most one permission screen: the single-permission activity only when ActivityStack
     * allows another one, the full screen only while PermissionActivity.permissionShown is false.
     */
    private void openPermissionFlow(Activity activity) {
        if (StorageChecker.isLoggedIn()) {
            if (ActivityStack.getInstance().canOpen(SinglePermissionActivity.class)) {
                activity.startActivity(new Intent(activity, SinglePermissionActivity.class));
            }
        } else {
            if (!PermissionActivity.permissionShown) {
                ActivityNavigator.openPermissionScreen(activity);
            }
        }
    }

    public void onPause(final Activity activity) {
        // The dialog is dismissed on pause; onResume() or the permission flow shows it again when
        // needed.
        dismissPermissionDialog();
        if (bridge != null) {
            bridge.onPause(activity);
        }
    }

    /**
     * Besides forwarding, it drops the network receiver (only if it was registered, which a
     * non-null networkFilter shows) and clears the real-name record, fallback logout, reconnect
     * timer, pending login and both timestamps.
     */
    public void onDestroy(Activity activity) {
        if(bridge != null){
            bridge.onDestroy(activity);
        }
        if (networkReceiver != null && currentActivity != null && networkFilter != null) {
            currentActivity.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        SdkUtil.logEvent(TAG, StringDecoder.decode(""));
        realNameInfo = null;
        mainHandler.removeMessages(MSG_FORCE_LOGOUT);
        cancelReconnect();
        loginPending = false;

        // These static timestamps are reset wherever the session ends: exit, logout, account
        // switch, destroy and the exit alert.
        SdkConstants.lastLoginTime = 0;
        SdkConstants.lastRealNameTime = 0;

    }

    public void onRestart(Activity activity) {
        if (bridge != null) {
            bridge.onRestart(activity);
        }
    }

    public void onStop(Activity activity) {
        if (bridge != null) {
            bridge.onStop(activity);
        }
    }

    /**
     * The bridge decides whether back is consumed; without a bridge the SDK's exit() runs and the
     * event is reported as consumed.
     */
    public boolean onBackPressed(Activity activity) {
        if (bridge != null) {
            return bridge.onBackPressed(activity);
        }
        return onBackExit();
    }

    public void onNewIntent(Intent intent) {
        if (bridge != null) {
            bridge.onNewIntent(intent);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (bridge != null) {
            bridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private boolean onBackExit() {
        exit();
        return true;
    }

    /**
     * Resets the static timestamps and asks the bridge to exit; without a bridge nothing else
     * happens.
     */
    public void exit() {
        SdkConstants.lastLoginTime = 0;
        SdkConstants.lastRealNameTime = 0;
        if (bridge != null) {
            bridge.exit();
        }
    }

    /**
     * Ends the process with System.exit(0) even if finishing the activity throws.
     */
    private void exitApp() {
        if (currentActivity != null) {
            try {
                currentActivity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.exit(0);
    }

    /**
     * Init runs only after init() configured the SDK and a product code and key can be read from
     * memory or decrypted storage, and only while the SDK is neither ready nor already
     * initialising; it always reports to sdkInitListener.
     */
    private synchronized void retryInitIfConfigured(Activity activity) {
        final String productCode = getStoredProductCode();
        final String productKey = getStoredProductKey();
        if (sdkConfigured && !TextUtils.isEmpty(productCode)
                && !TextUtils.isEmpty(productKey)) {
            try {
                if (!sdkReady && initStatus == 0) {
                    initSdk(activity, sdkInitListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One-shot entry point: a second call returns at once. It clears the previous session before
     * validating, and a missing product code or key ends in showAlertDialog(), whose button exits
     * the process.
     */
    public synchronized void init(Activity activity, final SdkConfig config, final SquirrelInitListener listener) {
        if (sdkConfigured) {
            return;
        }
        // The old user id, token and caches are cleared before doInit(), so nothing from an
        // earlier session reaches the new init request.
        SdkUtil.clearSessionFlags();
        sdkConfigured = true;
        sdkInitListener = listener;
        autoToolball = config.isAutoToolball();
        logoutState = LOGOUT_MODE_ENABLED;
        SdkConstants.lastLoginTime = 0;
        SdkConstants.lastRealNameTime = 0;
        realNameInfo = null;
        mainHandler.removeMessages(MSG_FORCE_LOGOUT);
        cancelReconnect();
        setCachedUserId("");
        setSdkToken("");
        clearCaches();
        try {
            if (TextUtils.isEmpty(config.getProductCode())) {
                throw new Exception(StringDecoder.decode(""));
            }
            if (TextUtils.isEmpty(config.getProductKey())) {
                throw new Exception(StringDecoder.decode(""));
            }
            // continueInit is true here, so doInit() goes on to the notice or permission step.
            doInit(activity, config, true);
        } catch (Exception e) {
            e.printStackTrace();

            showAlertDialog(StringDecoder.decode(""), e.getMessage());
        }
    }

    /**
     * Stores the product key, code and screen orientation, records the config flags as strings in
     * extraParams and persists the whole config before deciding whether the notice step is needed.
     */
    public synchronized void doInit(final Activity activity, final SdkConfig config, boolean continueInit) {
        SdkUtil.logEvent(TAG, StringDecoder.decode(""));
        currentActivity = activity;

        saveProductKey(config.getProductKey());
        saveProductCode(config.getProductCode());
        screenOrientation = config.getScreenOrientation();
        // Values are stored as text, for example true becomes "true" and an orientation of 1
        // becomes "1".
        extraParams.put(StringDecoder.decode(""), String.valueOf(config.isAutoOpenLoginPage()));
        extraParams.put(StringDecoder.decode(""), String.valueOf(config.isAutoToolball()));
        extraParams.put(StringDecoder.decode(""), String.valueOf(config.getScreenOrientation()));
        extraParams.put(StringDecoder.decode(""), String.valueOf(config.isShowLog()));
        saveConfig(config);
        if (continueInit) {
            // With a saved config holding both product key and code, the protocol-tips step is
            // skipped; otherwise checkNotice() decides.
            if (hasValidConfig()) {
                ensurePermissionsThenInit();
            } else {
                checkNotice(continueInit);
            }
        } else {
            checkNotice(continueInit);
        }
    }

    /**
     * When isDeviceBlocked() is true it loads protocol tips first, holding initStatus at 1 so no
     * init request starts meanwhile; on success it continues through proceedAfterNotice().
     * Otherwise it goes straight to the permission check, but only when continueInit is true.
     */
    private synchronized void checkNotice(final boolean continueInit) {
        if (isDeviceBlocked()) {
            initStatus = 1;
            final ProtocolTipsLoader tipsRequest = new ProtocolTipsLoader(this);
            tipsRequest.setListener(new ProtocolTipsRequest.ProtocolTipsCallback() {
                @Override
                public void onCancel(int code, String msg, boolean cancelled) {

                }

                @Override
                public void onStart(String message) {

                }

                @Override
                public void onError(int code, String msg, RequestError error, Object... args) {
                    initStatus = 0;
                    // No dialog can be shown without a live activity, so the error is dropped, and
                    // the init listener is not told either.
                    if (currentActivity == null || currentActivity.isFinishing()) {
                        return;
                    }
                    // Resetting the shared counter makes a later initSdk() failure start again at
                    // the 1 s delay.
                    retryCount = 1;
                    // runOnUiThread makes sure the dialog is built on the main thread whichever
                    // thread delivers the error.
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                new DialogBuilder(currentActivity).build().setTitle(StringDecoder.decode(""))
                                        .setMessage(StringDecoder.decode(""))
                                        .setPositiveButton(StringDecoder.decode(""),
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (currentActivity != null) {
                                                            // The retry always passes true, so after a retry the
                                                            // flow continues to the permission check and init
                                                            // even if the first call passed false.
                                                            checkNotice(true);
                                                        } else {
                                                            exitApp();
                                                        }
                                                    }
                                                }).show();
                            } catch (Exception e) {
                                exitApp();
                            }
                        }
                    });
                    // The game hears of the failure while the dialog still offers a retry.
                    if (sdkInitListener != null) {
                        sdkInitListener.onInitFailure(msg);
                    }

                }

                @Override
                public void onFailure(int code, String status, String message) {
                    initStatus = 0;
                    // If the dialog cannot be built, the process exits instead of leaving init
                    // stuck.
                    try {
                        new DialogBuilder(currentActivity).build().setTitle(StringDecoder.decode("")).setMessage(message)
                                .setPositiveButton(StringDecoder.decode(""), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(currentActivity != null){
                                            checkNotice(true);
                                        } else {
                                            exitApp();
                                        }

                                    }
                                }).show();
                    } catch (Exception e) {
                        exitApp();
                    }
                }

                @Override
                public void onTipsLoaded(OpenProtocalTipsInfo info) {
                    // The slot is freed before continuing, so the init request that may follow is
                    // not refused by initSdk().
                    initStatus = 0;
                    proceedAfterNotice(continueInit);
                }

                @Override
                public void onEnd() {

                }
            });
            tipsRequest.restart();

        } else {
            if (continueInit) {
                ensurePermissionsThenInit();
            }
        }
    }

    /**
     * After the tips: continueInit true goes on to the permission check and init; false sends a
     * broadcast whose action is the package name plus a decoded suffix. In legacy mode a failing
     * legacy check opens the main screen instead.
     */
    private void proceedAfterNotice(boolean continueInit) {
        if (SdkUtil.useLegacyCheck()) {
            if (SdkUtil.isLegacyPermissionOk()) {
                if (continueInit) {
                    ensurePermissionsThenInit();
                } else {
                    try {
                        ApolloApplication.getAppContext()
                                .sendBroadcast(new Intent(ApolloApplication.getAppContext().getPackageName()
                                        + StringDecoder.decode("")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ActivityNavigator.openMainScreen(currentActivity);
            }
        } else if (continueInit) {
            ensurePermissionsThenInit();
        } else {
            ApolloApplication.getAppContext()
                    .sendBroadcast(new Intent(ApolloApplication.getAppContext().getPackageName()
                            + StringDecoder.decode("")));
        }
    }

    /**
     * An existing login (per StorageChecker) goes straight to init; otherwise the file permissions
     * are required, and without them init waits until onResume() or a permission-dialog button
     * calls retryInitIfConfigured().
     */
    private void ensurePermissionsThenInit() {
        System.out.println(StringDecoder.decode(""));
        if (StorageChecker.isLoggedIn()) {
            initSdk(currentActivity, sdkInitListener);
        } else {
            boolean flag = PermissionUtils.hasPermissions(currentActivity, SdkConstants.FILE_NAMES);
            if (flag) {
                initSdk(currentActivity, sdkInitListener);
            } else {
                ensurePermissionDialog(currentActivity);
                openPermissionFlow(currentActivity);
            }
        }
    }

    /**
     * Ignored until init() has run. Before the SDK is ready, it may retry the init and always
     * marks the login as pending for initBridge(); once ready, it starts a fresh channel login
     * unless one is already in progress.
     */
    public synchronized void login(Activity activity, SquirrelLoginListener listener) {
        if (sdkInitListener == null) {
            return;
        }
        loginListener = listener;
        if (sdkConfigured) {
            SdkUtil.logEvent(TAG, StringDecoder.decode("") + sdkReady + StringDecoder.decode("") + initStatus);
            if (!sdkReady) {
                // The init is retried here only when idle and the legacy check passes; in every
                // not-ready case the login is still recorded as pending below.
                if (initStatus == 0 && SdkUtil.useLegacyCheck() && SdkUtil.isLegacyPermissionOk()) {
                    if (StorageChecker.isLoggedIn()) {
                        retryInitIfConfigured(activity);
                    } else {
                        boolean a = PermissionUtils.hasPermissions(activity, SdkConstants.FILE_NAMES);
                        if (a) {
                            if(permissionDialog != null){
                                if(permissionDialog.isShowing()){
                                    permissionDialog.dismiss();
                                }
                            }
                            retryInitIfConfigured(activity);
                        } else {
                            // Makes sure the permission dialog exists; it is built only when
                            // missing.
                            showPermissionRequest(activity);
                        }
                    }
                }
                loginPending = true;
            } else {
                // A login already inside its 120 s window makes this call a no-op apart from the
                // log entry.
                if (isLoggingIn()) {
                    SdkUtil.logEvent(TAG, StringDecoder.decode(""));
                } else {
                    SdkUtil.logEvent(TAG, StringDecoder.decode(""));
                    // The previous session's real-name record, user id and token are cleared
                    // before the new channel login.
                    realNameInfo = null;
                    mainHandler.removeMessages(MSG_FORCE_LOGOUT);
                    cancelReconnect();
                    setCachedUserId("");
                    setSdkToken("");
                    // The window starts before bridge.login(), so repeated login() calls are
                    // refused right away.
                    startInitTimeout();
                    triggerBridgeLogin();
                }
            }
        }
    }

    private synchronized boolean isLoggingIn() {
        return loginState == LOGIN_STATE_LOGIN;
    }

    /**
     * True when the legacy permission check fails; checkNotice() uses it to decide whether
     * protocol tips must be loaded first.
     */
    public synchronized boolean isDeviceBlocked() {
        return !SdkUtil.isLegacyPermissionOk();
    }

    /**
     * Only acts once the SDK is ready. It starts the 15 s fallback, clears the real-name record
     * and asks the bridge to log out; the local cleanup in performLogout() follows through
     * onLogoutFinished or the fallback, whichever comes first.
     */
    public synchronized void logout() {
        loginPending = false;
        if (sdkReady) {
            SdkUtil.logEvent(TAG, StringDecoder.decode(""));
            cancelReconnect();
            mainHandler.removeMessages(MSG_FORCE_LOGOUT);
            // 15000 ms = 15 s, the time the bridge gets to confirm the logout.
            mainHandler.sendEmptyMessageDelayed(MSG_FORCE_LOGOUT, 15000);
            if (realNameInfo != null) {
                realNameInfo.clear();
                realNameInfo = null;
            }
            if (bridge != null) {
                SdkConstants.lastLoginTime = 0;
                SdkConstants.lastRealNameTime = 0;
                bridge.logout();
            }
        }

    }

    /**
     * Local cleanup of a session. Observers are notified and the stored id, token, role and area
     * cleared only if no logout ran in the last 2 s, so a bridge callback plus the fallback
     * message produce one notification; a suppressed call still clears caches, timers, the
     * real-name record and login state.
     */
    private void performLogout() {
        SdkUtil.logEvent(TAG, StringDecoder.decode(""));
        clearCaches();
        cancelReconnect();
        realNameInfo = null;
        // When the debounce skips the block below, only this field is nulled, so getCachedUserId()
        // would read the stored id again.
        cachedUserId = null;
        resetLoginState();
        if (logoutState == LOGOUT_MODE_ENABLED) {
            logoutState = LOGOUT_MODE_DISABLED;
            logoutObservers.notifyLogout();
            getInstance().setCachedUserId("");
            getInstance().setSdkToken("");
            getInstance().setRoleCode("");
            getInstance().setRoleName("");
            getInstance().setAreaCode("");
            getInstance().setAreaName("");
            // Ignore further logout callbacks for a short while
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    logoutState = LOGOUT_MODE_ENABLED;
                }
            }, 2000L);
        }
    }

    /**
     * Without a ready SDK it shows an alert whose button exits the process. A validation
     * exception, such as a missing area or role, dismisses the loading dialog and shows the same
     * kind of alert.
     */
    public void pay(OrderInfo order, SquirrelPayListener listener) {
        if (sdkReady) {
            try {

                validateAndPay(order, listener);
            } catch (Exception e) {
                dismissLoadingDialog();

                showAlertDialog(StringDecoder.decode(""), e.getMessage());
            }
        } else {
            showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    /**
     * Asks the server for an order number; onOrderNo() chooses between the SDK's own payment
     * screen (isUP == 1) and the bridge. The other callbacks report failure or cancel with the CP
     * order number and close the loading dialog.
     */
    private void startPayFlow(final OrderInfo orderInfo, final SquirrelPayListener listener) {
        final OrderNoRequest orderRequest = new OrderNoRequest(orderInfo);
        orderRequest.setListener(new OrderNoRequest.OrderNoCallback() {
            @Override
            public void onCancel(int code, String msg, boolean cancelled) {
                dismissLoadingDialog();
                listener.onPayCancel(orderInfo.getCpOrderNo());
            }

            @Override
            public void onStart(String message) {
                dismissLoadingDialog();
            }

            @Override
            public void onError(int code, String msg, RequestError error, Object... args) {
                dismissLoadingDialog();
                listener.onPayFailure(orderInfo.getCpOrderNo(), msg);
                // The extra toast appears only when the error coincides with having no network.
                if (!NetworkUtil.isNetworkConnected(SquirrelApplication.getContext())) {
                    showToast(ResourceUtil.getStringByName(StringDecoder.decode(""), new Object[0]), 1);
                }
            }

            @Override
            public void onFailure(int code, String status, final String message) {
                dismissLoadingDialog();
                // Two decoded status values end in a dialog whose button finishes the activity and
                // exits the process; a third shows an error dialog; anything else shows a toast.
                // The first case does not call the pay listener.
                if (StringDecoder.decode("").equals(status) || StringDecoder.decode("").equals(status)) {
                    final Activity activity = getCurrentActivity();
                    if (activity != null) {
                        new DialogBuilder(activity).build().setTitle(StringDecoder.decode("")).setMessage(message)
                                .setPositiveButton(StringDecoder.decode(""), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only the login timestamp is reset on this path.
                                        SdkConstants.lastLoginTime = 0;
                                        activity.finish();
                                        System.exit(0);
                                    }
                                }).show();
                    } else {
                        showToast(message, 1);
                    }
                } else if (StringDecoder.decode("").equalsIgnoreCase(status)) {

                    showErrorDialog(message);
                    listener.onPayFailure(orderInfo.getCpOrderNo(), message);
                } else {
                    showToast(message, 1);
                    listener.onPayFailure(orderInfo.getCpOrderNo(), message);
                }
            }

            @Override
            public void onEnd() {
                dismissLoadingDialog();
            }

            @Override
            public void onOrderNo(OrderNoInfo orderNoInfo) {
                dismissLoadingDialog();
                // The listener and CP order number are recorded only now, so bridge results for
                // this order reach this listener.
                payPlugin = listener;
                payOrderNo = orderInfo.getCpOrderNo();
                if (orderNoInfo.getIsUP() == 1) {
                    // This path opens the payment screen via prepareOrder(); the other path hands
                    // the server's order number and extra parameters to the bridge.
                    prepareOrder(orderInfo, orderNoInfo.getGameOrderNo());
                } else {
                    if (bridge != null) {
                        bridge.pay(orderInfo, orderNoInfo.getGameOrderNo(), orderNoInfo.getExtParams());
                    }
                }
            }
        });
        orderRequest.start(this);
    }

    /**
     * Toolbar and recharge calls forward to the bridge only and are ignored without one.
     */
    public void showToolbar() {
        if (bridge != null) {
            bridge.showToolbar();
        }
    }

    public void hideToolbar() {
        if (bridge != null) {
            bridge.hideToolbar();
        }
    }

    public void recharge() {
        if (bridge != null) {
            bridge.recharge();
        }
    }

    /**
     * Cancels any pending login; the new account arrives through bridgeCallback.onLoginFinished.
     * Before the SDK is ready it shows the alert that exits on its button.
     */
    public void switchAccount() {
        loginPending = false;
        if (sdkReady) {
            SdkConstants.lastLoginTime = 0;
            SdkConstants.lastRealNameTime = 0;
            if (bridge != null) {
                bridge.switchAccount();
            }
        } else {
            showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    /**
     * The negative button exits the process and the positive one returns to the main screen; with
     * no activity the process exits at once.
     */
    public void showExitConfirm() {
        if(currentActivity != null){
            new DialogBuilder(currentActivity).build()
                    .setTitle(StringDecoder.decode(""))
                    .setMessage(StringDecoder.decode(""))
                    .setNegativeButton(StringDecoder.decode(""), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitApp();

                        }
                    })
                    .setPositiveButton(StringDecoder.decode(""), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityNavigator.openMainScreen(currentActivity);

                        }
                    })
                    .show();
        } else {
            exitApp();
        }

    }

    /**
     * Null listeners are ignored, and any exception the notifier throws is printed and swallowed;
     * the three methods below follow the same pattern.
     */
    public synchronized void registerLogoutListener(final SquirrelLogoutListener l) {
        if (l != null) {
            try {
                logoutObservers.registerObserver(l);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public synchronized void unregisterLogoutListener(final SquirrelLogoutListener l) {
        if (l != null) {
            try {
                logoutObservers.unregisterObserver(l);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public synchronized void registerRealNameListener(final SquirrelRealNameListener l) {
        if (l != null) {
            try {
                realNameObservers.registerObserver(l);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public synchronized void unregisterRealNameListener(final SquirrelRealNameListener l) {
        if (l != null) {
            try {
                realNameObservers.unregisterObserver(l);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Ends the login window and cancels its timer. The condition is true unless the future is both
     * done and cancelled, so a finished timer is cancelled too, which has no effect.
     */
    private synchronized void resetLoginState() {
        loginState = LOGIN_STATE_LOGOUT;
        if (initTimeoutFuture != null && (!initTimeoutFuture.isDone() || !initTimeoutFuture.isCancelled())) {
            initTimeoutFuture.cancel(true);
        }
        SdkUtil.logEvent(TAG, StringDecoder.decode(""));
    }

    /**
     * Each call restarts the 120 s window: a call at 0 s and another at 50 s move the deadline
     * from 120 s to 170 s. When it expires, InitTimeoutTask posts MSG_INIT_TIMEOUT, which runs
     * resetLoginState().
     */
    private synchronized void startInitTimeout() {
        loginState = LOGIN_STATE_LOGIN;
        if (initTimeoutFuture != null && (!initTimeoutFuture.isDone() || !initTimeoutFuture.isCancelled())) {
            initTimeoutFuture.cancel(true);
        }
        initTimeoutFuture = scheduler.schedule(initTimeoutTask, INIT_TIMEOUT, TimeUnit.SECONDS);
        SdkUtil.logEvent(TAG, StringDecoder.decode(""));
    }

    /**
     * Cancels the waiting reconnect, if any, with interruption allowed.
     */
    private void cancelReconnect() {
        SdkUtil.logEvent(TAG, StringDecoder.decode(""));
        if (reconnectFuture != null && (!reconnectFuture.isDone() || !reconnectFuture.isCancelled())) {
            reconnectFuture.cancel(true);
        }
    }

    /**
     * An empty id, or one equal to the decoded constant, clears both the field and the stored
     * value; any other id is kept in memory and persisted.
     */
    public void setCachedUserId(String userId) {
        if (TextUtils.isEmpty(userId) || StringDecoder.decode("").equals(userId)) {
            cachedUserId = "";
            VoucherAdapter.getInstance()
                    .remove(SdkConstants.ConfigKeys.PREFIX_USER);
        } else {
            cachedUserId = userId;
            VoucherAdapter.getInstance()
                    .putString(SdkConstants.ConfigKeys.PREFIX_USER, userId);
        }
    }

    /**
     * Memory first, then storage with "" as default; the loaded value is cached, so an empty
     * result is read from storage again next time.
     */
    public String getCachedUserId() {
        if (ValueUtil.isNotEmptyString(cachedUserId)) {
            return cachedUserId;
        }
        cachedUserId = VoucherAdapter.getInstance()
                .getString(SdkConstants.ConfigKeys.PREFIX_USER, "");
        return cachedUserId;
    }

    /**
     * Same lazy pattern as getCachedUserId(), stored under PREFIX_GATEWAY.
     */
    public String getSdkToken() {
        if (ValueUtil.isNotEmptyString(sdkToken)) {
            return sdkToken;
        }
        sdkToken = VoucherAdapter.getInstance()
                .getString(SdkConstants.ConfigKeys.PREFIX_GATEWAY, "");
        return sdkToken;
    }

    /**
     * A non-empty token is kept and persisted; anything else empties the field and removes the
     * stored entry.
     */
    public void setSdkToken(String token) {
        if (ValueUtil.isNotEmptyString(token)) {
            sdkToken = token;
            VoucherAdapter.getInstance()
                    .putString(SdkConstants.ConfigKeys.PREFIX_GATEWAY, sdkToken);
        } else {
            sdkToken = "";
            VoucherAdapter.getInstance()
                    .remove(SdkConstants.ConfigKeys.PREFIX_GATEWAY);
        }
    }

    public static String getSdkName() {
        return StringDecoder.decode("");
    }

    /**
     * The config is serialised to JSON, encrypted with a decoded key and stored under a hex digest
     * of a decoded name.
     */
    private void saveConfig(final SdkConfig config) {
        final String key = HexDigest.digestHex(StringDecoder.decode(""));
        final String json = JsonUtil.toJson(config);
        final String encryptedValue = CryptoUtil.encryptWithKey(json, StringDecoder.decode(""));
        VoucherAdapter.getInstance()
                .putString(key, encryptedValue);
    }

    /**
     * True only when SdkUtil's saved config parses and holds both a product key and code; empty
     * text or a failed parse counts as invalid.
     */
    private boolean hasValidConfig() {
        final String savedConfig = SdkUtil.loadSavedConfig();
        if (ValueUtil.isNotEmptyString(savedConfig)) {
            SdkConfig config = JsonUtil.fromJson(savedConfig, SdkConfig.class);
            if (config != null && ValueUtil.isNotEmptyString(config.getProductKey()) &&
                    ValueUtil.isNotEmptyString(config.getProductCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty or unchanged keys are skipped. The encrypted value is written under a hashed name, and
     * the write is skipped when the stored ciphertext already equals the new one; a missing entry
     * never matches, so it is written.
     */
    private void saveProductKey(String productKey) {
        if (TextUtils.isEmpty(productKey) || productKey.equals(storedProductKey)) {
            return;
        }
        storedProductKey = productKey;
        String keyName = CryptoUtil.hashString(StringDecoder.decode(""));
        final String existing = VoucherAdapter.getInstance()
                .getString(keyName);
        String encrypted = CryptoUtil.encryptWithKey(productKey, StringDecoder.decode(""));
        if (!encrypted.equals(existing)) {
            VoucherAdapter.getInstance()
                    .putString(keyName, encrypted);
        }
    }

    /**
     * Same write rule as saveProductKey(), for the product code under its own hashed name.
     */
    private void saveProductCode(String productCode) {
        if (TextUtils.isEmpty(productCode) || productCode.equals(storedProductCode)) {
            return;
        }
        storedProductCode = productCode;
        String keyName = CryptoUtil.hashString(StringDecoder.decode(""));
        final String existing = VoucherAdapter.getInstance()
                .getString(keyName);
        String encrypted = CryptoUtil.encryptWithKey(productCode, StringDecoder.decode(""));
        if (!encrypted.equals(existing)) {
            VoucherAdapter.getInstance()
                    .putString(keyName, encrypted);
        }
    }

    /**
     * Both static maps are emptied on every init and logout, including the game-order to CP-order
     * entries added by prepareOrder().
     */
    private void clearCaches() {
        SdkConstants.cpOrderMap.clear();
        SdkConstants.cacheMap.clear();
    }

    /**
     * Saves area and role fields locally, then, when the SDK is ready and online, sends a role
     * report to the server and also passes the role to the bridge. Ready but offline does nothing
     * further; not ready shows the exit alert. Any exception, including one thrown by the loop
     * below, ends in the exit alert in the final catch.
     */
    public void reportRoleInfo(RoleInfo roleInfo, final SquirrelReportListener listener) {
        try {
            SdkUtil.logEvent(TAG, StringDecoder.decode(""));

            String areaCode = roleInfo.getAreaCode();
            String areaName = roleInfo.getAreaName();
            String mergedAreaCode = roleInfo.getMergedAreaCode();
            String mergedAreaName = roleInfo.getMergedAreaName();
            String roleCode = roleInfo.getRoleCode();
            String roleName = roleInfo.getRoleName();

            String createDate = roleInfo.getRoleCreateDate();
            String sex = roleInfo.getRoleSex();

            String proCode = roleInfo.getProCode();
            String proName = roleInfo.getProName();
            String partyCode = roleInfo.getPartyCode();
            String partyName = roleInfo.getPartyName();
            String partyLevel = roleInfo.getPartyLevel();
            String partyChairman = roleInfo.getPartyChairman();

            String vipLevel = roleInfo.getVipLevel();
            String goldValue = roleInfo.getGoldValue();

            Map<String, String> expandInfo = roleInfo.getExpandInfo();

            final String[] ROLE_LEVELS = {
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
            };
            // Self-check: the role level must survive every setter order
            for (final String roleLevel : ROLE_LEVELS) {
                RoleInfo extra = new RoleInfo();
                extra.setAreaCode(areaCode);
                extra.setAreaName(areaName);
                extra.setMergedAreaCode(mergedAreaCode);
                extra.setMergedAreaName(mergedAreaName);
                extra.setRoleCode(roleCode);
                extra.setRoleName(roleName);
                extra.setRoleCreateDate(createDate);
                extra.setRoleSex(sex);
                extra.setProCode(proCode);
                extra.setProName(proName);
                extra.setPartyCode(partyCode);
                extra.setPartyName(partyName);
                extra.setPartyLevel(partyLevel);
                extra.setPartyChairman(partyChairman);
                extra.setVipLevel(vipLevel);
                extra.setGoldValue(goldValue);
                extra.setExpandInfo(expandInfo);
                extra.setRoleLevel(roleLevel);
                // A mismatch throws, and the catch at the end of the method turns it into the exit
                // alert, so the report is not sent.
                if (!roleLevel.equals(extra.getRoleLevel())) {
                    throw new Exception(StringDecoder.decode(""));
                }
                RoleInfo panelEx = new RoleInfo();
                panelEx.setRoleLevel(roleLevel);
                panelEx.setAreaCode(areaCode);
                panelEx.setAreaName(areaName);
                panelEx.setMergedAreaCode(mergedAreaCode);
                panelEx.setMergedAreaName(mergedAreaName);
                panelEx.setRoleCode(roleCode);
                panelEx.setRoleName(roleName);
                panelEx.setRoleCreateDate(createDate);
                panelEx.setRoleSex(sex);
                panelEx.setProCode(proCode);
                panelEx.setProName(proName);
                panelEx.setPartyCode(partyCode);
                panelEx.setPartyName(partyName);
                panelEx.setPartyLevel(partyLevel);
                panelEx.setPartyChairman(partyChairman);
                panelEx.setVipLevel(vipLevel);
                panelEx.setGoldValue(goldValue);
                panelEx.setExpandInfo(expandInfo);
                if (!roleLevel.equals(panelEx.getRoleLevel())) {
                    throw new Exception(StringDecoder.decode(""));
                }
                RoleInfo dataEx = new RoleInfo();
                dataEx.setAreaCode(areaCode);
                dataEx.setAreaName(areaName);
                dataEx.setMergedAreaCode(mergedAreaCode);
                dataEx.setMergedAreaName(mergedAreaName);
                dataEx.setRoleCode(roleCode);
                dataEx.setRoleName(roleName);
                dataEx.setRoleLevel(roleLevel);
                dataEx.setRoleCreateDate(createDate);
                dataEx.setRoleSex(sex);
                dataEx.setProCode(proCode);
                dataEx.setProName(proName);
                dataEx.setPartyCode(partyCode);
                dataEx.setPartyName(partyName);
                dataEx.setPartyLevel(partyLevel);
                dataEx.setPartyChairman(partyChairman);
                dataEx.setVipLevel(vipLevel);
                dataEx.setGoldValue(goldValue);
                dataEx.setExpandInfo(expandInfo);
                if (!roleLevel.equals(dataEx.getRoleLevel())) {
                    throw new Exception(StringDecoder.decode(""));
                }
            }

            // Stored before the readiness check, so the getters return these values even when the
            // report itself is not sent.
            setAreaName(roleInfo.getAreaName());
            setAreaCode(roleInfo.getAreaCode());
            setRoleName(roleInfo.getRoleName());
            setRoleCode(roleInfo.getRoleCode());
            if (sdkReady) {
                boolean isNetworkConnected = NetworkUtil.isNetworkConnected(SquirrelApplication.getContext());
                if (isNetworkConnected) {
                    SdkUtil.logEvent(TAG, StringDecoder.decode(""));
                    final RoleReportRequest request = new RoleReportRequest(roleInfo);
                    request.setListener(new RoleReportRequest.RoleReportCallback() {
                        @Override
                        public void onCancel(int code, String msg, boolean cancelled) {

                        }

                        @Override
                        public void onStart(String message) {

                        }

                        @Override
                        public void onEnd() {

                        }

                        @Override
                        public void onError(int code, String msg, RequestError error, Object... args) {
                            try {
                                // The toast text comes from a named string resource; failures to
                                // show it are ignored, and the game listener is not told on this
                                // path.
                                showToast(ResourceUtil.getStringByName(StringDecoder.decode(""), new Object[0]), 1);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onReportSuccess(String message) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }

                        @Override
                        public void onReportFailed(int code, String message) {
                            // A rejected report ends in the exit alert; the game listener is not
                            // called here.
                            showAlertDialog(StringDecoder.decode(""), message);
                        }

                        @Override
                        public void onFailure(int code, String status, String message) {
                            showToast(message, 1);
                            if (listener != null) {
                                listener.onFailure(message);
                            }
                        }
                    });
                    request.start(this);
                    // The bridge gets the role right after the server request starts, without
                    // waiting for its result.
                    if (bridge != null) {
                        bridge.report(roleInfo);
                    }
                }
            } else {
                showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        } catch (Exception e) {
            showAlertDialog(StringDecoder.decode(""), e.getMessage());
        }

    }

    /**
     * A server sdkStatus of 1 stops here with the exit alert showing the server's message. Any
     * other value marks the SDK ready, builds the bridge and initialises it with the channel's
     * fallback URL, signature and extraParams, then consumes a pending login.
     */
    private void initBridge(Activity activity, SquirrelInitListener listener, int sdkStatus, String errorMessage) {
        if (sdkStatus != 1) {
            // sdkReady is set before the bridge is created and initialised, so entry points that
            // check it are open from this point.
            sdkReady = true;
            createBridge(sdkStatus);
            realNameInfo = null;
            final ConfigLoader channelConfig = getChannelConfig();
            bridge.init(activity, channelConfig.getFallbackUrl(), channelConfig.getSignature(), extraParams);
            // the game's listener hears of success from the bridge (onInitFinished)
            if (listener != null && listener != sdkInitListener) {
                listener.onInitSuccess();
            }
            // A login() made before the SDK was ready starts here, once the bridge exists.
            if (loginPending) {
                loginPending = false;
                triggerBridgeLogin();
            }

        } else {

            showAlertDialog(StringDecoder.decode(""), errorMessage);
        }
    }

    /**
     * Status 0 with a configured class name uses the channel's bridge; any other status, or no
     * name, uses a decoded default name that is also written back into the config. The class is
     * instantiated through its no-argument constructor; any failure is printed and leaves the
     * bridge as it was.
     */
    private void createBridge(int status) {
        try {
            final ConfigLoader config = getChannelConfig();
            String bridgeClass = null;
            if (status == 0 && !TextUtils.isEmpty(config.getBridgeClassName())) {
                bridgeClass = config.getBridgeClassName();
            } else {
                bridgeClass = StringDecoder.decode("");
                config.setBridgeClassName(StringDecoder.decode(""));
            }
            if (!TextUtils.isEmpty(bridgeClass)) {
                final Class<?> clazz = Class.forName(bridgeClass);
                if (clazz != null) {
                    bridge = (ApolloBridge) clazz.newInstance();
                    // The bridge gets the Application and the callback before init() calls
                    // bridge.init().
                    bridge.applicationOnCreate(SquirrelApplication.getApplication());
                    bridge.setCallback(bridgeCallback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With a real-name record and a known user id it polls the server for the real-name result;
     * without either it waits RECONNECT_DELAY and tries again through MSG_RECONNECT.
     */
    private void proceedAfterRealName() {
        SdkUtil.logEvent(TAG, StringDecoder.decode(""));
        cancelReconnect();
        if (realNameInfo != null) {
            String userId = getCachedUserId();
            SdkUtil.logEvent(TAG, StringDecoder.decode("") + userId);
            if (ValueUtil.isNotEmptyString(userId)) {
                final RealNamePoller rnRequest = new RealNamePoller(this);
                rnRequest.setListener(new RealNamePoller.RealNameListener() {
                    @Override
                    public void onRealName(RealName realName) {
                        SdkUtil.logEvent(StringDecoder.decode(""),
                                StringDecoder.decode(""));

                        // A result ends the flow: observers are told through applyRealName(), and
                        // the login window closes.
                        realNameInfo = null;
                        applyRealName(realName);
                        cancelReconnect();
                        resetLoginState();
                    }

                    @Override
                    public void onPollExhausted() {
                        SdkUtil.logEvent(StringDecoder.decode(""),
                                StringDecoder.decode(""));

                        cancelReconnect();
                        resetLoginState();
                        // Exhausted polls or a server failure log the user out; a network error
                        // only schedules another try after the delay.
                        logout();
                    }


                    @Override
                    public void onCancel(int code, String msg, boolean cancelled) {
                        SdkUtil.logEvent(StringDecoder.decode(""),
                                StringDecoder.decode(""));
                        cancelReconnect();
                        resetLoginState();
                    }

                    @Override
                    public void onStart(String message) {

                    }

                    @Override
                    public void onEnd() {

                    }

                    @Override
                    public void onError(int code, String msg, RequestError error, Object... args) {
                        SdkUtil.logEvent(StringDecoder.decode(""),
                                StringDecoder.decode(""));

                        scheduleReconnect();
                    }

                    @Override
                    public void onFailure(int code, String status, String message) {
                        SdkUtil.logEvent(StringDecoder.decode(""),
                                StringDecoder.decode(""));

                        showToast(message, 1);
                        cancelReconnect();
                        resetLoginState();
                        logout();
                    }
                });
                // Polling starts with the current record, which may be the un-real-named
                // placeholder from MSG_RECONNECT.
                rnRequest.startPolling(realNameInfo);
            } else {
                scheduleReconnect();
            }
        } else {
            SdkUtil.logEvent(TAG, StringDecoder.decode("") + cachedUserId);
            scheduleReconnect();
        }
    }

    /**
     * Created lazily and once; its extra parameters are merged into extraParams on first use.
     * getInstance() calls this before anything else, so for that instance doInit() runs later and
     * its puts replace ConfigLoader values that use the same keys.
     */
    public ConfigLoader getChannelConfig() {
        if (configLoader == null) {
            configLoader = ConfigLoader.create();
            if (!configLoader.getExtraParams().isEmpty()) {
                extraParams.putAll(configLoader.getExtraParams());
            }
        }
        return configLoader;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public String getAreaCode() {
        return areaCode;
    }

    /**
     * When the field is empty or equals the decoded constant, it decrypts the stored value and
     * caches it even if the result is empty; retryInitIfConfigured() relies on a non-empty result.
     */
    public String getStoredProductCode() {
        if (TextUtils.isEmpty(storedProductCode) || StringDecoder.decode("").equals(storedProductCode)) {
            final String keyName = CryptoUtil.hashString(StringDecoder.decode(""));
            final String cipher = VoucherAdapter.getInstance()
                    .getString(keyName);
            storedProductCode = CryptoUtil.decryptBytesToString(cipher, StringDecoder.decode(""));
        }
        return storedProductCode;
    }

    /**
     * Same lookup as getStoredProductCode(), under the key's hashed name.
     */
    public String getStoredProductKey() {
        if (TextUtils.isEmpty(storedProductKey) || StringDecoder.decode("").equals(storedProductKey)) {
            final String keyName = CryptoUtil.hashString(StringDecoder.decode(""));
            final String cipher = VoucherAdapter.getInstance()
                    .getString(keyName);
            storedProductKey = CryptoUtil.decryptBytesToString(cipher, StringDecoder.decode(""));
        }
        return storedProductKey;
    }

    /**
     * Runs one server init request at a time. Offline, it reports failure at once and registers
     * networkReceiver once so the init reruns when a network appears. Online, the response is
     * handled in onInit(): update dialogs or initBridge().
     */
    private void initSdk(final Activity activity, final SquirrelInitListener listener) {
        if (initStatus == 1) {
            return;
        }
        // Recorded even when offline, so the retry paths reuse this listener.
        retryInitListener = listener;
        boolean b = NetworkUtil.isNetworkConnected(SquirrelApplication.getContext());
        if (b) {
            initStatus = 1;
            final InitRequest request = new InitRequest();
            request.setListener(new InitRequest.InitCallback() {
                @Override
                public void onCancel(int code, String msg, boolean cancelled) {
                    // A cancelled request frees the slot without retrying.
                    initStatus = 0;
                }

                @Override
                public void onStart(String message) {

                }

                @Override
                public void onEnd() {

                }

                @Override
                public void onError(int code, final String msg, RequestError error, Object... args) {
                    initStatus = 0;
                    // With retries left, the code below posts MSG_RETRY_INIT instead of showing
                    // this dialog.
                    if (retryCount > maxRetries) {
                        if (currentActivity == null || currentActivity.isFinishing()) {
                            return;
                        }
                        retryCount = 1;
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    new DialogBuilder(currentActivity).build().setTitle(StringDecoder.decode(""))
                                            .setMessage(StringDecoder.decode(""))
                                            .setPositiveButton(StringDecoder.decode(""),
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            if (currentActivity != null && retryInitListener != null) {
                                                                initSdk(currentActivity, retryInitListener);
                                                            }
                                                        }
                                                    }).show();
                                } catch (Exception e) {

                                }

                            }
                        });
                        // The caller is told of the failure while the dialog stays open for a
                        // manual retry.
                        if (listener != null) {
                            listener.onInitFailure(msg);
                        }
                        return;
                    }
                    // Retry with a growing delay
                    final Message message = mainHandler.obtainMessage();
                    message.what = MSG_RETRY_INIT;
                    mainHandler.sendMessageDelayed(message, 1000 * retryCount);
                    retryCount = retryCount + 1;
                }

                @Override
                public void onInit(InitInfo initInfo, final String errorMessage) {
                    initStatus = 0;
                    try {

                        if (initInfo != null) {

                            // The server's unParm value is stored under a hashed name; when it is
                            // missing, the exit alert is shown but processing of the response
                            // continues.
                            if (!TextUtils.isEmpty(initInfo.getUnParm())) {
                                VoucherAdapter.getInstance().putString(
                                        CryptoUtil.hashString(StringDecoder.decode("")), initInfo.getUnParm());

                            } else {
                                showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""));
                            }
                            // The HTTP mode is chosen by comparing the server flag,
                            // case-insensitively, with a decoded value; any other value selects
                            // StringKeys.DEFAULT.
                            if (StringDecoder.decode("").equalsIgnoreCase(initInfo.getIsEnableOkHttp())) {
                                SdkUtil.setToken(StringKeys.OK_HTTP);
                            } else {
                                SdkUtil.setToken(StringKeys.DEFAULT);
                            }
                            // isUpdate 1 offers an optional update, 2 forces one, and 0 goes
                            // straight to initBridge(); any other value leaves the SDK not ready
                            // with no message.
                            if (initInfo.getIsUpdate() == 1) {
                                showOptionalUpdateDialog(activity, initInfo, errorMessage, listener);
                            } else if (initInfo.getIsUpdate() == 2) {
                                showForcedUpdateDialog(activity, initInfo);
                            } else if (initInfo.getIsUpdate() == 0) {
                                initBridge(activity, listener, initInfo.getSdkStatus(), errorMessage);
                            }

                        } else {
                            initStatus = 0;
                            // Already on the main thread, the dialog is built directly; otherwise
                            // it is posted with runOnUiThread.
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                new DialogBuilder(currentActivity).build().setTitle(StringDecoder.decode("")).setMessage(errorMessage)
                                        .setPositiveButton(StringDecoder.decode(""), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                initSdk(currentActivity, listener);

                                            }
                                        }).show();
                            } else {
                                currentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            new DialogBuilder(currentActivity).build().setTitle(StringDecoder.decode("")).setMessage(errorMessage)
                                                    .setPositiveButton(StringDecoder.decode(""), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            initSdk(currentActivity, listener);

                                                        }
                                                    }).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while handling the response is only logged, and initStatus
                        // was already freed above.
                        Logger.getInstance().error(e.toString());
                    }
                }


                @Override
                public void onFailure(int code, String status, String message) {
                    initStatus = 0;
                    // A rejection from the server shows its message, and the button reruns the
                    // init with the same listener.
                    new DialogBuilder(currentActivity).build().setTitle(StringDecoder.decode("")).setMessage(message)
                            .setPositiveButton(StringDecoder.decode(""), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initSdk(currentActivity, listener);

                                }
                            }).show();

                }

            });
            request.start(this);
        } else {
            if (listener != null) {
                listener.onInitFailure(StringDecoder.decode(""));
            }

            // Registration happens only once; networkFilter stays set afterwards, so later offline
            // attempts do not register again.
            if (networkFilter == null) {
                networkFilter = new IntentFilter();
                networkFilter.addAction(StringDecoder.decode(""));
                currentActivity.registerReceiver(networkReceiver, networkFilter);
            }
        }
    }

    /**
     * There is no way to continue: the button opens the update URL, finishes the activity and
     * exits the process.
     */
    private void showForcedUpdateDialog(final Activity activity, final InitInfo initInfo) {
        new DialogBuilder(activity).build().setTitle(initInfo.getTitle()).setMessage(initInfo.getContent())
                .setPositiveButton(StringDecoder.decode(""), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(initInfo.getUpdateUrl(), activity);
                        activity.finish();
                        System.exit(0);
                    }
                }).show();
    }

    /**
     * The positive button only opens the update URL; the negative one continues the normal init
     * through initBridge() with the server's status.
     */
    private void showOptionalUpdateDialog(final Activity activity, final InitInfo initInfo, final String errorMessage,
                                          final SquirrelInitListener listener) {
        new DialogBuilder(activity).build().setTitle(initInfo.getTitle()).setMessage(initInfo.getContent())
                .setPositiveButton(StringDecoder.decode(""), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(initInfo.getUpdateUrl(), activity);
                    }
                }).setNegativeButton(StringDecoder.decode(""), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initBridge(activity, listener, initInfo.getSdkStatus(), errorMessage);
            }
        }).show();
    }

    /**
     * The OK button has an empty handler.
     */
    private void showErrorDialog(String message) {
        new DialogBuilder(currentActivity).build().setTitle(StringDecoder.decode("")).setMessage(message)
                .setPositiveButton(StringDecoder.decode(""), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    /**
     * Used across the class for fatal messages: positiveText labels the button, and pressing it
     * resets the timestamps, finishes the current activity and exits the process.
     */
    public void showAlertDialog(String positiveText, String message) {
        new DialogBuilder(currentActivity).build().setTitle(StringDecoder.decode("")).setMessage(message)
                .setPositiveButton(positiveText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SdkConstants.lastLoginTime = 0;
                        SdkConstants.lastRealNameTime = 0;
                        try {
                            if (currentActivity != null) {
                                currentActivity.finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        System.exit(0);
                    }
                }).show();
    }

    /**
     * Note the argument order, duration first; any exception from ToastUtil is swallowed.
     */
    public void showToast(String message, int duration) {
        try {
            ToastUtil.show(duration, message);
        } catch (Exception e) {
        }
    }

    /**
     * Maps the server's game order number to the CP order number, when both are non-empty, in the
     * static map that clearCaches() empties, then opens the SDK's payment screen with a
     * GameOrderInfo built from the order.
     */
    private void prepareOrder(final OrderInfo orderInfo, String gameOrderNo) {
        if (orderInfo != null) {
            String cpOrderNo = orderInfo.getCpOrderNo();
            if (ValueUtil.isNotEmptyString(gameOrderNo) && ValueUtil.isNotEmptyString(cpOrderNo)) {
                SdkConstants.cpOrderMap.put(gameOrderNo, cpOrderNo);
            }
        }
        final GameOrderInfo extra = new GameOrderInfo();
        extra.setGameOrderNo(gameOrderNo);
        extra.setOrderTitle(orderInfo.getOrderTitle());
        extra.setItemCode(orderInfo.getItemCode());
        extra.setItemName(orderInfo.getItemName());
        extra.setUnitPrice(orderInfo.getUnitPrice());
        extra.setTotalPrice(orderInfo.getTotalPrice());
        extra.setAreaCode(orderInfo.getAreaCode());
        extra.setAreaName(orderInfo.getAreaName());
        extra.setRoleCode(orderInfo.getRoleCode());
        extra.setRoleName(orderInfo.getRoleName());
        ActivityNavigator.startPayment(currentActivity, extra);
    }

    /**
     * Online only: area code, area name, role code and role name must be non-empty, each failure
     * throwing an exception with a resource message that pay() shows. The loading dialog opens
     * before the loop below, so a failure there is cleaned up by pay()'s catch. Offline, it toasts
     * and reports failure without a loading dialog.
     */
    private void validateAndPay(final OrderInfo orderInfo, final SquirrelPayListener listener) throws Exception {
        final boolean isNetworkConnected = NetworkUtil.isNetworkConnected(SquirrelApplication.getContext());
        if (isNetworkConnected) {
            if (ValueUtil.isEmpty(orderInfo.getAreaCode())) {
                throw new Exception(ResourceUtil.getStringByName(StringDecoder.decode(""), new Object[0]));
            }
            if (ValueUtil.isEmpty(orderInfo.getAreaName())) {
                throw new Exception(ResourceUtil.getStringByName(StringDecoder.decode(""), new Object[0]));
            }
            if (ValueUtil.isEmpty(orderInfo.getRoleCode())) {
                throw new Exception(ResourceUtil.getStringByName(StringDecoder.decode(""), new Object[0]));
            }
            if (ValueUtil.isEmpty(orderInfo.getRoleName())) {
                throw new Exception(ResourceUtil.getStringByName(StringDecoder.decode(""), new Object[0]));
            }
            SdkUtil.logEvent(TAG, StringDecoder.decode(""));
            showLoadingDialog();
            String cpOrderNo = orderInfo.getCpOrderNo();
            String orderTitle = orderInfo.getOrderTitle();
            String orderRemark = orderInfo.getOrderRemark();
            String itemCode = orderInfo.getItemCode();
            String itemName = orderInfo.getItemName();
            String itemDesc = orderInfo.getItemDesc();

            String areaCode = orderInfo.getAreaCode();
            String areaName = orderInfo.getAreaName();

            String roleCode = orderInfo.getRoleCode();
            String roleName = orderInfo.getRoleName();

            long unitPrice = orderInfo.getUnitPrice();
            int amount = orderInfo.getAmount();

            String callbackData = orderInfo.getCallBackData();
            Map<String, String> expandInfo = orderInfo.getExpandInfo();

            // Fixed test values written into throwaway OrderInfo copies; the loop never changes
            // orderInfo, whose own prices are what startPayFlow() sends.
            final long[] PRICE_TIERS = {600L, 3000L, 6800L, 9800L, 19800L, 32800L, 64800L};
            // Self-check: the total price must survive every setter order
            for (long price : PRICE_TIERS) {
                OrderInfo extra = new OrderInfo();
                extra.setCpOrderNo(cpOrderNo);
                extra.setOrderTitle(orderTitle);
                extra.setOrderRemark(orderRemark);
                extra.setItemCode(itemCode);
                extra.setItemName(itemName);
                extra.setItemDesc(itemDesc);
                extra.setAreaCode(areaCode);
                extra.setAreaName(areaName);
                extra.setRoleCode(roleCode);
                extra.setRoleName(roleName);
                extra.setUnitPrice(unitPrice);
                extra.setAmount(amount);
                extra.setCallBackData(callbackData);
                extra.setExpandInfo(expandInfo);
                extra.setTotalPrice(price);
                if (extra.getTotalPrice() != price) {
                    throw new Exception(StringDecoder.decode(""));
                }
                OrderInfo orderEx = new OrderInfo();
                orderEx.setTotalPrice(price);
                orderEx.setCpOrderNo(cpOrderNo);
                orderEx.setOrderTitle(orderTitle);
                orderEx.setOrderRemark(orderRemark);
                orderEx.setItemCode(itemCode);
                orderEx.setItemName(itemName);
                orderEx.setItemDesc(itemDesc);
                orderEx.setAreaCode(areaCode);
                orderEx.setAreaName(areaName);
                orderEx.setRoleCode(roleCode);
                orderEx.setRoleName(roleName);
                orderEx.setUnitPrice(unitPrice);
                orderEx.setAmount(amount);
                orderEx.setCallBackData(callbackData);
                orderEx.setExpandInfo(expandInfo);
                if (orderEx.getTotalPrice() != price) {
                    throw new Exception(StringDecoder.decode(""));
                }
                OrderInfo panelInfo = new OrderInfo();
                panelInfo.setCpOrderNo(cpOrderNo);
                panelInfo.setOrderTitle(orderTitle);
                panelInfo.setOrderRemark(orderRemark);
                panelInfo.setTotalPrice(price);
                panelInfo.setItemCode(itemCode);
                panelInfo.setItemName(itemName);
                panelInfo.setItemDesc(itemDesc);
                panelInfo.setAreaCode(areaCode);
                panelInfo.setAreaName(areaName);
                panelInfo.setRoleCode(roleCode);
                panelInfo.setRoleName(roleName);
                panelInfo.setUnitPrice(unitPrice);
                panelInfo.setAmount(amount);
                panelInfo.setCallBackData(callbackData);
                panelInfo.setExpandInfo(expandInfo);
                if (panelInfo.getTotalPrice() != price) {
                    throw new Exception(StringDecoder.decode(""));
                }
            }
            SdkUtil.logEvent(TAG, StringDecoder.decode(""));
            startPayFlow(orderInfo, listener);
        } else {
            String message = ResourceUtil.getStringByName(StringDecoder.decode(""), new Object[0]);
            showToast(message, 1);
            // The pay listener is not null-checked on this path.
            listener.onPayFailure(orderInfo.getCpOrderNo(), message);
        }
    }

    /**
     * Dismisses any previous dialog first; both steps go through runOnUiThread, so the dismissal
     * that nulls loadingDialog runs before the show, which then creates a fresh dialog for the
     * current activity.
     */
    private void showLoadingDialog() {
        dismissLoadingDialog();

        try {
            if (currentActivity != null && !currentActivity.isFinishing()) {
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (currentActivity != null && !currentActivity.isFinishing()) {
                                if (loadingDialog == null) {
                                    loadingDialog = new LoadingDialog(currentActivity);
                                }
                                loadingDialog.show();
                            }

                        } catch (Exception e) {

                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Nulling the field after dismissal ties the next dialog to whatever activity is current then;
     * when the activity is finishing nothing is posted, and the field keeps its old dialog.
     */
    private void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && currentActivity != null && !currentActivity.isFinishing()) {
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (loadingDialog != null && currentActivity != null
                                    && !currentActivity.isFinishing()) {
                                loadingDialog.dismiss();
                            }
                            loadingDialog = null;
                        } catch (Exception e) {

                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public SquirrelPayListener getPayPlugin() {
        return payPlugin;
    }

    /**
     * Copies the polled result into a RealNameInfo and notifies observers; an age that does not
     * parse as an int, such as "" or null, becomes -1, while "18" becomes 18.
     */
    private final synchronized void applyRealName(final RealName realName) {
        cancelReconnect();
        final RealNameInfo extra = new RealNameInfo();
        extra.setIDCardNo(realName.getIDCardNo());
        extra.setBirthDay(realName.getBirthDay());
        extra.setIsRealName(realName.getIsRealName());
        try {
            extra.setAge(Integer.parseInt(realName.getAge()));
        } catch (Exception ex) {
            extra.setAge(-1);
        }
        try {
            realNameObservers.notifyRealNameResult(extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked creation under instanceLock; the new instance loads its channel config once
     * before it is returned.
     */
    public static SquirrelHandler getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new SquirrelHandler();
                    instance.getChannelConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on a scheduler thread, so it only clears its future and hands the work to the main
     * thread through MSG_RECONNECT.
     */
    private class ReconnectTask implements Runnable {

        @Override
        public void run() {
            reconnectFuture = null;
            mainHandler.sendEmptyMessage(MSG_RECONNECT);
        }

    }

    /**
     * Replaces any waiting reconnect with a new one 600 s from now.
     */
    private void scheduleReconnect() {
        SdkUtil.logEvent(TAG, StringDecoder.decode(""));
        cancelReconnect();
        reconnectFuture = scheduler.schedule(reconnectTask, RECONNECT_DELAY, TimeUnit.SECONDS);
    }

    /**
     * Without a bridge the login window is closed at once, so the game can call login() again.
     */
    private void triggerBridgeLogin() {
        SdkUtil.logEvent(TAG, StringDecoder.decode(""));
        if (bridge != null) {
            SdkUtil.logEvent(TAG, StringDecoder.decode(""));
            bridge.login();
        } else {
            resetLoginState();
        }
    }

    /**
     * Stores the channel's id as the SDK token, restarts the login window and, when online,
     * fetches user info with a new request whose predecessor is detached. Offline or without user
     * info, it shows the retry dialog.
     */
    private void onLoginResult(ChannelUserInfo userInfo) {
        if (userInfo != null) {
            setSdkToken(userInfo.getKsUserGameID());
        }
        startInitTimeout();
        boolean connected = NetworkUtil.isNetworkConnected(SquirrelApplication.getContext());
        if (connected) {
            if (userInfo != null) {
                AsyncCallbackHandler previousRequest = userInfoRequest;
                if (previousRequest != null) {
                    previousRequest.setListener((AsyncCallback) null);
                }
                userInfoRequest = new UserInfoRequest(userInfo);
                userInfoRequest.setListener(new UserInfoRequest.UserInfoCallback() {
                    @Override
                    public void onCancel(int code, String msg, boolean cancelled) {
                        cancelReconnect();
                    }

                    @Override
                    public void onStart(String message) {

                    }

                    @Override
                    public void onEnd() {

                    }

                    @Override
                    public void onError(int code, String msg, RequestError error, Object... args) {
                        cancelReconnect();
                        showRetryDialog();
                    }

                    @Override
                    public void onUserInfo(UserInfo info) {

                        if (info != null) {
                            String newId = info.getUserID();
                            // An empty id, or one equal to the decoded constant, counts as no user
                            // and ends in performLogout().
                            if (ValueUtil.isNotEmptyString(newId) && !StringDecoder.decode("").equals(newId)) {
                                setCachedUserId(newId);
                                if (autoToolball) {
                                    showToolbar();
                                }
                                startInitTimeout();
                                LoginResponse response = new LoginResponse();
                                response.setUserToken(info.getUserToken());
                                response.setUserCode(info.getUserCode());
                                // The game hears of success before the real-name step;
                                // proceedAfterRealName() then polls, or schedules a reconnect if
                                // no record arrived yet.
                                loginListener.onLoginSuccess(response);
                                proceedAfterRealName();
                            } else {
                                performLogout();
                            }
                        } else {
                            performLogout();
                        }
                    }

                    @Override
                    public void onFailure(int code, String status, String message) {
                        hideToolbar();
                        cancelReconnect();
                        // A user-info rejection hides the toolbar and ends in the exit alert.
                        showAlertDialog(StringDecoder.decode(""), message);

                    }
                });
                userInfoRequest.start(this);
            } else {
                showRetryDialog();
            }
        } else {
            showRetryDialog();
        }
    }

    /**
     * The retry button restarts the login window and the bridge login; if the dialog cannot be
     * built, the exit alert with a resource message is shown instead.
     */
    private void showRetryDialog() {
        try {
            new DialogBuilder(currentActivity).build().setTitle(StringDecoder.decode(""))
                    .setMessage(ResourceUtil.getStringByName(StringDecoder.decode(""), new Object[0]))
                    .setPositiveButton(StringDecoder.decode(""), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startInitTimeout();
                            triggerBridgeLogin();
                        }
                    }).show();
        } catch (Exception e) {
            showAlertDialog(StringDecoder.decode(""),
                    ResourceUtil.getStringByName(StringDecoder.decode(""), new Object[0]));

        }

    }

    /**
     * Builds the dialog if needed, then shows it unless it is already visible.
     */
    private void ensurePermissionDialog(Activity activity) {
        showPermissionRequest(activity);
        if (permissionDialog != null && !permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    private void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    /**
     * Builds the non-cancelable dialog only once. Both buttons retry init when the file
     * permissions are already granted. Otherwise the negative button opens the permission flow
     * while a rationale is allowed, and else the app's settings screen; the positive button opens
     * the permission flow and shows a toast.
     */
    private void showPermissionRequest(final Activity activity) {
        try {
            if (permissionDialog == null) {
                permissionDialog = new DialogBuilder(activity).build().setTitle(StringDecoder.decode(""))
                        .setMessage(StringDecoder.decode(""))
                        .setNegativeButton(StringDecoder.decode(""), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final String[] PERMISSIONS = SdkConstants.FILE_NAMES;
                                if (PermissionUtils.hasPermissions(currentActivity, PERMISSIONS)) {
                                    retryInitIfConfigured(activity);
                                } else if (PermissionUtils.shouldShowRationale(currentActivity, PERMISSIONS)) {
                                    openPermissionFlow(activity);
                                } else {
                                    Intent intent = new Intent();
                                    // FLAG_ACTIVITY_NEW_TASK is required because the intent is
                                    // started from the application context, not from an Activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction(StringDecoder.decode(""));
                                    Uri uri = Uri.fromParts(StringDecoder.decode(""),
                                            ApolloApplication.getAppContext().getPackageName(), null);
                                    intent.setData(uri);
                                    ApolloApplication.getAppContext().startActivity(intent);
                                }
                            }
                        }).setPositiveButton(StringDecoder.decode(""), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final String[] PERMISSIONS = SdkConstants.FILE_NAMES;
                                if (PermissionUtils.hasPermissions(currentActivity, PERMISSIONS)) {
                                    retryInitIfConfigured(activity);
                                } else {
                                    openPermissionFlow(activity);
                                    showToast(StringDecoder.decode(""), 1);
                                }
                            }
                        }).setCancelable(false);
            }
        } catch (Exception e) {

        }

    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Without a bridge these fall back to SessionConstants.defaultVersion and a fixed build string
     * "73".
     */
    public String getSdkVersion() {
        return bridge != null ? bridge.getSdkVersion() : SessionConstants.defaultVersion;
    }

    public String getSdkBuild() {
        return bridge != null ? bridge.getSdkBuild() : String.valueOf(73);
    }

    /**
     * Fixed value, independent of the bridge.
     */
    public static int getVersionCode() {
        return 79;
    }

    /**
     * Like ReconnectTask, runs on a scheduler thread and only posts MSG_INIT_TIMEOUT to the main
     * thread.
     */
    private class InitTimeoutTask implements Runnable {

        @Override
        public void run() {
            initTimeoutFuture = null;
            mainHandler.sendEmptyMessage(MSG_INIT_TIMEOUT);
        }

    }

    /**
     * Starts a view-style intent for the URL; only ActivityNotFoundException is caught, so other
     * failures reach the caller.
     */
    public static void openUrl(String url, Context context) {
        try {
            final Intent intent = new Intent(StringDecoder.decode(""));
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public Activity getTopActivity() {
        return ActivityStack.getInstance().getTopActivity();
    }

    public Activity getGameActivity() {
        return getCurrentActivity();
    }

    public SquirrelPayListener getPayListener() {
        return getPayPlugin();
    }

    /**
     * These accessors return stored values under other names: getSessionId() is the cached user
     * id, getAppSecret() and getDecryptKey() are both the product key, and getNonceSeed() is the
     * product code.
     */
    public String getSessionId() {
        return getCachedUserId();
    }

    public String getAppSecret() {
        return getStoredProductKey();
    }

    public String getNonceSeed() {
        return getStoredProductCode();
    }

    public String getDecryptKey() {
        return getStoredProductKey();
    }

    /**
     * Runs the local logout cleanup without asking the bridge to log out.
     */
    public void clearSession() {
        performLogout();
    }

    public void onQuit() {
        exit();
    }

    /**
     * Reports a failure with an empty message for the last order that got an order number;
     * payOrderNo is null if no order has reached that step.
     */
    public void notifyPayFailed() {
        if (payPlugin != null) {
            payPlugin.onPayFailure(payOrderNo, "");
        }
    }

}
