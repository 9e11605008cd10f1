/*
 * SdkManager2 is one shared instance that runs the SDK's side of a host game's session. init saves
 * the game id and key, clears old session state, sets up local broadcast receivers and starts
 * device registration; only after registration succeeds does ready turn true, so login,
 * loginWithCallback and onLoginSuccess can act. Login pages, the game center and order pages are
 * opened through GameLauncher, and their results come back as local broadcasts that
 * registerReceiver routes to a ResultListener, one receiver per action. Session values such as
 * uid, token, account and a login-state code are stored in VoucherAdapter with lazy in-memory
 * copies. logout and resetState stop the heartbeat service and float ball and wipe those values;
 * logout may then start tryLogin again.
 */
package app.sdk.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.syrenor.android.utils.app.ApolloApplication;
import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.entity.Account;
import com.zenranor.android.sdk.entity.ChannelConfig;
import com.zenranor.android.sdk.entity.Config;
import com.zenranor.android.sdk.entity.GameOrderInfo;
import com.zenranor.android.sdk.entity.Notice;
import com.zenranor.android.sdk.entity.PushStartDevice;
import com.syrenor.plugin.model.RoleInfo;
import com.zenranor.android.sdk.entity.SdcardUser;
import com.zenranor.android.sdk.entity.UserInfo;
import com.zenranor.android.sdk.entity.UserRegister;
import com.zenranor.android.sdk.logic.receiver.MessageDisposeReceiver;
import com.zenranor.android.sdk.logic.service.HeartAlarmService;
import com.zenranor.android.sdk.logic.service.HeartPoolService;
import com.zenranor.android.sdk.ui.menu.FloatBallManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.error.RequestError;
import app.sdk.main.Strings;
import pay.facade.channel.PayRouter;
import app.sdk.main.listener.MessageListener;
import app.sdk.main.listener.ResultListener;
import app.sdk.main.bootstrap.AppContext;
import app.database.helper.NoticeDbHelper;
import app.database.helper.UserManager;
import app.database.helper.UserInfoStore;
import app.sdk.core.main.data.database.SdcardUserDao;
import app.platform.sdk.core.manager.web.GameLauncher;
import app.advertise.AdvertiseManager;
import app.request.AppUtils;
import app.sdk.core.main.logic.request.task.DeviceRegistrar;
import app.sdk.core.main.logic.request.task.LogoutRequest;
import app.sdk.core.main.logic.request.task.RetryTask;
import sdk.game.platform.core.manager.feature.presenter.RoleInfoTask;
import app.ui.dialog.DialogBuilder;
import app.sdk.android.main.util.AccountCache;
import app.sdk.android.main.util.CookieUtils;
import app.sdk.core.main.util.EventRecorder;
import app.sdk.android.main.util.StorageChecker;
import sdk.base.core.utils.CryptoUtil;
import sdk.base.core.utils.NetworkUtil;
import sdk.base.core.utils.Logger;
import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ExecutorManager;
import app.common.lib.util.ToastUtil;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ViewLifecycleUtil;
import app.sdk.core.common.crypto.HexDigest;
import app.database.helper.AccountSession;
import app.dialog.rationale.PermissionHelper;

public class SdkManager2 {
    /**
     * Volatile so that the double-checked locking in getInstance cannot hand a thread a reference
     * to a half-built object.
     */
    private static volatile SdkManager2 instance = null;
    private static final String eventKey = Strings.decode("");
    private static final String secretKey;
    /**
     * Static map from broadcast action to its one live receiver. registerReceiver replaces and
     * unregisters the old entry for an action, and unregisterReceivers empties the map during
     * init.
     */
    private static final HashMap<String, MessageDisposeReceiver> receivers = new HashMap();
    /**
     * Listeners that the package listener fans each result out to, in insertion order. addListener
     * rejects null and duplicates, and init empties the list through unregisterReceivers, so
     * listeners added before init are lost.
     */
    private static ArrayList<ResultListener> listeners = new ArrayList();
    private static final Object lock = new Object();
    /**
     * Set true by a successful device registration (onStart and attachContext) and set false by
     * its error callbacks. login and onLoginSuccess return without doing anything while it is
     * false.
     */
    private volatile boolean ready;
    /**
     * Set once in init and cleared nowhere in this class, so each later init call only updates the
     * current activity and returns.
     */
    private boolean initialized;//是否初始化
    private ResultListener packageListener;
    private volatile String gameKey = "";
    private volatile String gameId = "";
    private String roleCode = Strings.decode("");
    private String roleName = Strings.decode("");
    private String areaName = "";//区服名称
    private String areaCode = "";//区服code
    private volatile AdvertiseManager reportManager;
    private volatile String companyId = null;
    /**
     * Created on the first showLoginDialog call and reused afterwards, so its listener is attached
     * once and every later call just retries it.
     */
    private RetryTask loginHandler;
    /**
     * Last status reported by DeviceRegistrar.onStatus, reset to 0 by both error callbacks;
     * loginWithCallback restarts registration only while it is 0.
     */
    private int retryCount = 0;
    /**
     * init's listener, kept so that a retry from loginWithCallback or from the failure dialog can
     * register the device again with the same callback.
     */
    private ResultListener initListener;
    /**
     * Listener of the most recent login request; tryLogin registers it for results, and cancel
     * paths send it result code 12.
     */
    private ResultListener resultCallback;
    private DeviceRegistrar deviceRegistrar;
    /**
     * Built in init or lazily by whichever channel getter runs first; every getter below rebuilds
     * it when it is still null.
     */
    private volatile ChannelConfig currentChannelConfig;
    /**
     * This field and the three below are lazy copies of stored values. An empty copy counts as
     * missing, so the getter reads storage again on every call until a non-empty value is found.
     */
    private String cachedUid;
    private String cachedToken;
    private String cachedAccount;
    private String cachedUserGameId;
    public final List<Activity> activityStack = new ArrayList();
    /**
     * Only live activities are stored here (see setCurrentActivity), so the field keeps the last
     * non-finishing activity even when a finishing one is passed later.
     */
    private volatile Activity currentActivity;

    static {
        secretKey = Strings.decode("");
    }

    /**
     * Reads a resource string and, unless it equals a fixed value, scans every running service
     * (Integer.MAX_VALUE means no cap on the list) for HeartAlarmService's class name. The scan
     * compares against HeartAlarmService only. Any exception is printed and the method reports
     * false, so startHeartService would then start a service.
     */
    private boolean isHeartServiceRunning() {
        String serviceClass = ResourceUtil.getStringByName(Strings.decode(""), new Object[0]);
        if (!Strings.decode("").equals(serviceClass)) {
            try {
                ActivityManager mActivityManager = (ActivityManager)ApolloApplication.getAppContext().getSystemService(Strings.decode(""));
                List<ActivityManager.RunningServiceInfo> serviceList = mActivityManager.getRunningServices(Integer.MAX_VALUE);

                for(int i = 0; i < serviceList.size(); ++i) {
                    if (HeartAlarmService.class.getName().equals(serviceList.get(i).service.getClassName())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    private void initChannelConfig(){
        currentChannelConfig=ChannelConfig.createConfig();
    }

    /**
     * Called from the retry task's onRetry. If the notice database has active notices, the notice
     * page opens and login does not start here; with none, or a null list, tryLogin runs with the
     * current login callback. The stored time is written back with the same value that was just
     * read.
     */
    private void handleNoticeResult() {
        long lastTime = VoucherAdapter.getInstance().getLong(Strings.decode(""), 0);
        List<Notice> notices = NoticeDbHelper.getInstance().getActiveNotices();
        if (notices != null && !notices.isEmpty()) {
            VoucherAdapter.getInstance().putLong(Strings.decode(""), lastTime);
            GameLauncher.openNotice(AppContext.getContext());
        } else {
            this.tryLogin(this.resultCallback);
        }
    }

    /**
     * Double-checked locking on the static lock: the unsynchronized null check keeps later calls
     * cheap, and the second check inside the lock stops two threads that both saw null from
     * building two instances.
     */
    public static SdkManager2 getInstance() {
        if (instance == null) {
            synchronized(lock) {
                if (instance == null) {
                    instance = new SdkManager2();
                }
            }
        }

        return instance;
    }

    private void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    /**
     * An empty key is ignored, and an unchanged key returns early. The key is encrypted with
     * secretKey and stored under a hex digest name, and storage is written only when the encrypted
     * text differs from what is already there.
     */
    private void setGameKey(String gameKey) {
        if (!TextUtils.isEmpty(gameKey)) {
            if (!gameKey.equals(this.gameKey)) {
                this.gameKey = gameKey;
                String digestKeyHex = HexDigest.digestHex(Strings.decode(""));
                String originValue = VoucherAdapter.getInstance().getString(digestKeyHex);
                String encryptedValue = CryptoUtil.encryptValue(gameKey, secretKey);
                if (!encryptedValue.equals(originValue)) {
                    VoucherAdapter.getInstance().putString(digestKeyHex, encryptedValue);
                }
            }

        }
    }

    private void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Returns the in-memory account when it is non-empty; otherwise it reloads from storage and
     * caches whatever is found, including an empty value.
     */
    public String getCachedAccount() {
        if (ValueUtil.isNotEmpty(this.cachedAccount)) {
            return this.cachedAccount;
        } else {
            this.cachedAccount = VoucherAdapter.getInstance().getString(Strings.decode(""));
            return this.cachedAccount;
        }
    }

    /**
     * Synchronized so that two callers cannot both build a RetryTask. Each call records an event
     * and calls retry(). The listener decides what follows: onRetry goes to handleNoticeResult,
     * onGiveUp reports 12, and each failure callback shows a dialog whose button retries once
     * more.
     */
    public synchronized void showLoginDialog() {
        EventRecorder.recordEvent(eventKey, Strings.decode(""));
        if (this.loginHandler == null) {
            this.loginHandler = new RetryTask(this);
            this.loginHandler.setListener(new RetryTask.RetryListener() {
                @Override
                public void onRetry() {
                    SdkManager2.this.handleNoticeResult();
                }

                @Override
                public void onGiveUp() {
                    // isViewAlive guards against a callback whose view is gone; when it fails, no
                    // result is sent at all.
                    if (ViewLifecycleUtil.isViewAlive(SdkManager2.this.resultCallback)) {
                        SdkManager2.this.resultCallback.onResult(12, new Bundle());
                    }

                }

                @Override
                public void onFailure(int code, String message, String debugMessage) {
                    // The activity is read from the singleton at failure time rather than captured
                    // when the listener was built, so the dialog appears on whatever activity is
                    // current then, or not at all if none is.
                    Activity activity = SdkManager2.getInstance().getCurrentActivity();
                    if (activity != null) {
                        (new DialogBuilder(activity)).build().setMessage(Strings.decode("")).setTitle(debugMessage).setPositiveButtonAndDismiss(Strings.decode(""), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SdkManager2.this.loginHandler.retry();
                            }
                        }).show();
                    }

                }

                @Override
                public void onFailureCode(int code, String message, RequestError errorCode, Object... extra) {
                    Activity activity = SdkManager2.getInstance().getCurrentActivity();
                    if (activity != null) {
                        (new DialogBuilder(activity)).build().setMessage(Strings.decode("")).setTitle(ResourceUtil.getStringByName(Strings.decode(""), new Object[0])).setPositiveButtonAndDismiss(Strings.decode(""), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SdkManager2.this.loginHandler.retry();
                            }
                        }).show();
                    }

                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onProgress(String progress) {
                }

                @Override
                public void onFlag(int flag, String message, boolean cancelable) {
                }
            });
        }

        this.loginHandler.retry();
    }

    /**
     * Shows a confirmation dialog on the current activity whose button opens the account center.
     * With no activity, or if building or showing the dialog throws, the login callback gets
     * result code 12.
     */
    public synchronized void showAccountCenterDialog() {
        Activity activity = this.currentActivity;
        if (activity != null) {
            try {
                (new DialogBuilder(activity)).build().setMessage(Strings.decode("")).setTitle(Strings.decode("")).setPositiveButtonAndDismiss(Strings.decode(""), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity is read again at click time because the one used to build
                        // the dialog may have been replaced by then.
                        Activity activity = SdkManager2.this.getCurrentActivity();
                        if (activity != null) {
                            GameLauncher.openAccountCenter(activity);
                        }

                    }
                }).show();
            } catch (Exception e) {
                e.printStackTrace();
                this.notifyCallbackCancel();
            }

        } else {
            this.notifyCallbackCancel();
        }
    }

    /**
     * Same lazy pattern as getCachedAccount; saveAccount fills this copy directly, and
     * clearUserGameId drops it together with its stored value.
     */
    public String getCachedUserGameId() {
        if (ValueUtil.isNotEmpty(this.cachedUserGameId)) {
            return this.cachedUserGameId;
        } else {
            this.cachedUserGameId = VoucherAdapter.getInstance().getString(Strings.decode(""));
            return this.cachedUserGameId;
        }
    }

    /**
     * Result code 12 is what the cancel and not-ready paths of this class report to the login
     * callback.
     */
    public synchronized void notifyCallbackCancel() {
        if (ViewLifecycleUtil.isViewAlive(this.resultCallback)) {
            this.resultCallback.onResult(12, new Bundle());
        }

    }

    public Activity getCurrentActivity() {
        return this.currentActivity;
    }

    @Deprecated
    public void openLegacyGameCenter() {
        GameLauncher.openHomePage(AppContext.getContext());
    }

    /**
     * The manager is created on first use without locking, and every later call returns the same
     * object.
     */
    public AdvertiseManager getReportManager() {
        if (this.reportManager == null) {
            this.reportManager = AdvertiseManager.create();
        }

        return this.reportManager;
    }

    /**
     * When the in-memory key is empty or equals a fixed value, it is decrypted from storage with
     * secretKey and cached. No exception from the decryption is caught here, whereas getGameId
     * catches it and keeps the old value.
     */
    public String getGameKey() {
        if (TextUtils.isEmpty(this.gameKey) || Strings.decode("").equals(this.gameKey)) {
            String digestKeyHex = HexDigest.digestHex(Strings.decode(""));
            String originValue = VoucherAdapter.getInstance().getString(digestKeyHex, "");
            this.gameKey = CryptoUtil.decryptBytesToString(originValue, secretKey);
        }

        return this.gameKey;
    }

    public String getAreaName() {
        return this.areaName;
    }

    /**
     * Each channel getter from here on builds the channel config on demand if init has not done
     * so, then returns one of its values.
     */
    public String getMgKey() {
        if(currentChannelConfig==null){
            currentChannelConfig=ChannelConfig.createConfig();
        }
        return currentChannelConfig.getMgKey();
    }

    public UserInfo getUserInfo() {
        return UserInfoStore.getInstance().getUserInfo();
    }

    /**
     * Broadcasts result code 6 on a package-prefixed action, which reaches whichever listener
     * registerReceiver bound to that action.
     */
    public void reportSessionStart() {
        AppUtils.sendBroadcastAction(true, this.getPackageName().concat(Strings.decode("")), 6, AppContext.getContext());
    }

    public String getSignId() {
        if(currentChannelConfig==null){
            currentChannelConfig=ChannelConfig.createConfig();
        }
        return currentChannelConfig.getSignId();
    }

    public String getAppVerNo() {
        if(currentChannelConfig==null){
            currentChannelConfig=ChannelConfig.createConfig();
        }
        return currentChannelConfig.getAppVerNo();
    }

    public String getRoleName() {
        return this.roleName;
    }

    public String getCachedToken() {
        if (ValueUtil.isNotEmpty(this.cachedToken)) {
            return this.cachedToken;
        } else {
            this.cachedToken = VoucherAdapter.getInstance().getString(Strings.decode(""));
            return this.cachedToken;
        }
    }

    public String getChannelId() {
        if(currentChannelConfig==null){
            currentChannelConfig=ChannelConfig.createConfig();
        }
        return currentChannelConfig.getChId();
    }

    /**
     * Holds the screen orientation that init saves. If reading the entry throws, for example
     * because a value of another type sits under that name, the entry is removed and 0 is
     * returned, so the next call reads the default.
     */
    public int getStoredCode() {
        try {
            return VoucherAdapter.getInstance().getInt(HexDigest.digestHex(Strings.decode("")), 0);
        } catch (Exception e) {
            VoucherAdapter.getInstance().remove(HexDigest.digestHex(Strings.decode("")));
            return 0;
        }
    }

    public String getAppSc() {
        if(currentChannelConfig==null){
            currentChannelConfig=ChannelConfig.createConfig();
        }
        return currentChannelConfig.getAppSC();
    }

    /**
     * Repeats the login routing with the callback of the most recent loginWithCallback or
     * setResultListener call.
     */
    public synchronized void retryLogin() {
        this.tryLogin(this.resultCallback);
    }

    /**
     * Each call makes a new fan-out listener and registers it on the package action. Because
     * registerReceiver replaces the old receiver for that action, repeated calls do not
     * double-deliver. Null entries in the list are skipped.
     */
    public final synchronized void registerPackageListener() {
        this.packageListener = new ResultListener() {
            @Override
            public void onResult(int resultCode, Bundle data) {
                if (ValueUtil.isNotEmptyObject(SdkManager2.listeners)) {
                    for(int i = 0; i < SdkManager2.listeners.size(); ++i) {
                        ResultListener tmpListener = (ResultListener)SdkManager2.listeners.get(i);
                        if (tmpListener != null) {
                            tmpListener.onResult(resultCode, data);
                        }
                    }
                }

            }
        };
        this.registerReceiver(this.getPackageName().concat(Strings.decode("")), this.packageListener);
    }

    public String getStoredKey() {
        return VoucherAdapter.getInstance().getString(Strings.decode(""));
    }

    /**
     * Decides which heartbeat service class is used. An empty resource string gives false;
     * otherwise the string is decrypted and the result must equal a fixed value for the pool
     * service to be chosen.
     */
    public boolean isPoolEnabled() {
        String encryptedEnableFlag = ResourceUtil.getStringByName(Strings.decode(""), new Object[0]);
        if (ValueUtil.isNotEmpty(encryptedEnableFlag)) {
            String offValue = CryptoUtil.decryptBytesToString(encryptedEnableFlag, Strings.decode(""));
            return Strings.decode("").equals(offValue);
        } else {
            return false;
        }
    }

    public void showFloatBall() {
        FloatBallManager.getInstance().showBall();
    }

    public String getPackageName() {
        return AppContext.getContext().getPackageName();
    }

    /**
     * Stops the service class that isPoolEnabled selects at the moment of the call.
     */
    public void stopHeartService() {
        EventRecorder.recordEvent(eventKey, Strings.decode(""));
        Intent i;
        if (this.isPoolEnabled()) {
            i = new Intent(ApolloApplication.getAppContext(), HeartPoolService.class);
            ApolloApplication.getAppContext().stopService(i);
        } else {
            i = new Intent(ApolloApplication.getAppContext(), HeartAlarmService.class);
            ApolloApplication.getAppContext().stopService(i);
        }

    }

    public String getAppSign() {
        if(currentChannelConfig==null){
            currentChannelConfig=ChannelConfig.createConfig();
        }
        return currentChannelConfig.getAppSign();
    }

    public void startFloatBall() {
        FloatBallManager.getInstance().start(AppContext.getContext());
    }

    public String getRoleCode() {
        return this.roleCode;
    }

    /**
     * Like getGameKey, but a failed decryption is printed and the previous in-memory value is
     * returned unchanged.
     */
    public String getGameId() {
        if (TextUtils.isEmpty(this.gameId) || Strings.decode("").equals(this.gameId)) {
            String digestKeyHex = HexDigest.digestHex(Strings.decode(""));
            String originValue = VoucherAdapter.getInstance().getString(digestKeyHex, "");

            try {
                this.gameId = CryptoUtil.decryptBytesToString(originValue, secretKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return this.gameId;
    }

    public String getAreaCode() {
        return this.areaCode;
    }

    /**
     * Prefers the company id that device registration set in memory; otherwise it reads storage
     * with a default and caches that result.
     */
    public String getCompanyId() {
        if (!TextUtils.isEmpty(this.companyId) && !Strings.decode("").equals(this.companyId)) {
            return this.companyId;
        } else {
            this.companyId = VoucherAdapter.getInstance().getString(Strings.decode(""), Strings.decode(""));
            return this.companyId;
        }
    }

    public String getPromoteId() {
        if(currentChannelConfig==null){
            currentChannelConfig=ChannelConfig.createConfig();
        }
        return currentChannelConfig.getPromoteId();
    }

    /**
     * Same lazy pattern as the other cached getters; refreshLoginState and resetState clear it so
     * that the next call reads storage.
     */
    public String getCachedUid() {
        if (ValueUtil.isNotEmpty(this.cachedUid)) {
            return this.cachedUid;
        } else {
            this.cachedUid = VoucherAdapter.getInstance().getString(Strings.decode(""));
            return this.cachedUid;
        }
    }

    public void closeMenu() {
        FloatBallManager.getInstance().close();
    }

    public String getAppVer() {
        if(currentChannelConfig==null){
            currentChannelConfig=ChannelConfig.createConfig();
        }
        return currentChannelConfig.getAppVer();
    }

    /**
     * Starts the service only when isHeartServiceRunning reports false, which avoids starting the
     * alarm service twice; the class is chosen the same way as in stopHeartService.
     */
    public void startHeartService() {
        if (!this.isHeartServiceRunning()) {
            EventRecorder.recordEvent(eventKey, Strings.decode(""));
            Intent i;
            if (this.isPoolEnabled()) {
                i = new Intent(ApolloApplication.getAppContext(), HeartPoolService.class);
                ApolloApplication.getAppContext().startService(i);
            } else {
                i = new Intent(ApolloApplication.getAppContext(), HeartAlarmService.class);
                ApolloApplication.getAppContext().startService(i);
            }

        }
    }

    /**
     * Routes login by a stored state code. For 2, which onLoginSuccess writes, it opens the game
     * center when uid and token are both present and the login page otherwise. For 1, which login
     * writes, it opens the login page. For any other value it looks for stored users for this
     * company and uid.
     */
    private void tryLogin(ResultListener resultListener) {
        try {
            int code = VoucherAdapter.getInstance().getInt(Strings.decode(""), 0);
            // Registering first ensures that the page about to open can report back to
            // resultListener through this action.
            this.registerReceiver(this.getPackageName().concat(Strings.decode("")), resultListener);
            String cachedUid = this.getCachedUid();
            String cachedToken = VoucherAdapter.getInstance().getString(Strings.decode(""));
            if (code == 2) {
                if (!TextUtils.isEmpty(cachedUid) && !TextUtils.isEmpty(cachedToken)) {
                    GameLauncher.openGameCenter(AppContext.getContext());
                } else {
                    GameLauncher.openLogin(AppContext.getContext());
                }
            } else if (code == 1) {
                GameLauncher.openLogin(AppContext.getContext());
            } else {
                // Example for the default branch: network up, one stored user, uid and token
                // present, so the game center opens. The same case offline sends a code 1
                // broadcast and opens the login page.
                ArrayList<SdcardUser> sdcardUsers = UserManager.getInstance().queryUsers(this.getCompanyId(), cachedUid, true);
                boolean hasSdcardUsers = sdcardUsers != null && !sdcardUsers.isEmpty();
                // without network the stored users are not used for auto login
                boolean canAutoLogin = false;
                if (!NetworkUtil.isNetworkConnected(AppContext.getContext())) {
                    this.sendDataBroadcast(AppContext.getContext(), this.getPackageName().concat(Strings.decode("")));
                } else {
                    canAutoLogin = hasSdcardUsers;
                }

                if (canAutoLogin && !TextUtils.isEmpty(cachedUid) && !TextUtils.isEmpty(cachedToken)) {
                    GameLauncher.openGameCenter(AppContext.getContext());
                } else {
                    GameLauncher.openLogin(AppContext.getContext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.notifyCallbackCancel();
        }

    }

    private void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * Same rules as setGameKey: empty or unchanged ids are ignored, and the encrypted value is
     * written only when it differs from the stored one.
     */
    private void setGameId(String gameId) {
        if (!TextUtils.isEmpty(gameId)) {
            if (!gameId.equals(this.gameId)) {
                this.gameId = gameId;
                String digestKeyHex = HexDigest.digestHex(Strings.decode(""));
                String originValue = VoucherAdapter.getInstance().getString(digestKeyHex);
                String encryptedValue = CryptoUtil.encryptValue(gameId, secretKey);
                if (!encryptedValue.equals(originValue)) {
                    VoucherAdapter.getInstance().putString(digestKeyHex, encryptedValue);
                }
            }

        }
    }

    private void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * A global broadcast through Context.sendBroadcast, unlike the local broadcasts sent elsewhere
     * through AppUtils; failures are printed and swallowed.
     */
    public void sendPackageBroadcast() {
        try {
            Intent intent = new Intent(ApolloApplication.getAppContext().getPackageName() + Strings.decode(""));
            ApolloApplication.getAppContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Empty or null accounts are ignored, so a stored account is never overwritten with blank. The
     * in-memory copy is not updated here.
     */
    public void saveValue(String account) {
        if (ValueUtil.isNotEmpty(account)) {
            VoucherAdapter.getInstance().putString(Strings.decode(""), account);
        }

    }

    public void stopFloatBall() {
        FloatBallManager.getInstance().stop();
    }

    /**
     * Removes only the stored entry; the in-memory account copy is cleared by resetState or
     * refreshLoginState.
     */
    public void clearStoredAccount() {
        VoucherAdapter.getInstance().remove(Strings.decode(""));
    }

    /**
     * Clears session constants, the three login caches, the user game id and stored account
     * (through clearSession), six more stored entries, the user info, the role and area fields,
     * and the advertiser's user id. Listeners, receivers and the ready flag are left unchanged, so
     * the SDK stays usable for a new login.
     */
    public void resetState() {
        SessionConstants.sdkKey = 0;
        SessionConstants.loginTime = 0;
        SessionConstants.expireTime = 0;
        SessionConstants.autoLoginEnabled = false;
        SessionConstants.sessionCache.clear();
        AccountCache.clearStoredKey();
        this.cachedUid = null;
        this.cachedToken = null;
        this.cachedAccount = null;
        this.clearSession();
        VoucherAdapter.getInstance().remove(Strings.decode(""));
        VoucherAdapter.getInstance().remove(Strings.decode(""));
        VoucherAdapter.getInstance().remove(Strings.decode(""));
        VoucherAdapter.getInstance().remove(Strings.decode(""));
        VoucherAdapter.getInstance().remove(Strings.decode(""));
        VoucherAdapter.getInstance().remove(Strings.decode(""));
        UserInfoStore.getInstance().clear();
        this.clearRoleInfo();
        this.getReportManager().setUserId("");
    }

    /**
     * Duplicates are judged with contains, that is equals. The list is recreated if it is null.
     */
    public void addListener(ResultListener resultListener) {
        if (ValueUtil.isNull(listeners)) {
            listeners = new ArrayList();
        }

        if (ValueUtil.isNotNull(resultListener) && !listeners.contains(resultListener)) {
            listeners.add(resultListener);
        }

    }

    public void clearSession() {
        this.clearUserGameId();
        this.clearStoredAccount();
    }

    /**
     * Acts only when isRealName is exactly 1. Empty ID card number, name or birthday fields are
     * left out of the bundle. An empty age is replaced with a fixed value, so the age key is
     * present in every bundle sent. The bundle goes out with result code 11.
     */
    public void submitRealName(UserRegister userRegister) {
        if (userRegister.getIsRealName() == 1L) {
            Bundle data = new Bundle();
            data.putLong(Strings.decode(""), userRegister.getIsRealName());
            if (!TextUtils.isEmpty(userRegister.getIDCardNo())) {
                data.putString(Strings.decode(""), userRegister.getIDCardNo());
            }

            if (!TextUtils.isEmpty(userRegister.getRealName())) {
                data.putString(Strings.decode(""), userRegister.getRealName());
            }

            if (!TextUtils.isEmpty(userRegister.getBirthDay())) {
                data.putString(Strings.decode(""), userRegister.getBirthDay());
            }

            if (!TextUtils.isEmpty(userRegister.getAge())) {
                data.putString(Strings.decode(""), userRegister.getAge());
            } else {
                data.putString(Strings.decode(""), Strings.decode(""));
            }

            AppUtils.sendBroadcastWithBundle(true, this.getPackageName().concat(Strings.decode("")), 11, AppContext.getContext(), data);
        }

    }

    /**
     * Null or finishing activities are ignored, so a finishing activity's later lifecycle call
     * cannot replace a live one.
     */
    public void setCurrentActivity(Activity currentActivity) {
        if (null != currentActivity && !currentActivity.isFinishing()) {
            this.currentActivity = currentActivity;
        }

    }

    /**
     * Clears both the in-memory copy and the stored value; saveAccount sets them again.
     */
    public void clearUserGameId() {
        this.cachedUserGameId = null;
        VoucherAdapter.getInstance().remove(Strings.decode(""));
    }

    /**
     * Resets area and role fields to their empty defaults; submitOrder with a RoleInfo fills them
     * again.
     */
    private void clearRoleInfo() {
        getInstance().setAreaCode("");
        getInstance().setAreaName("");
        getInstance().setRoleCode(Strings.decode(""));
        getInstance().setRoleName(Strings.decode(""));
    }

    /**
     * The orientation code is stored under a hex digest name; getStoredCode reads the same name.
     */
    public void saveStoredCode(int code) {
        VoucherAdapter.getInstance().putInt(HexDigest.digestHex(Strings.decode("")), code);
    }

    /**
     * Order matters here. The activity is stored before the initialized check, so repeated init
     * calls still update it. The game id and key are saved before clearSession wipes the session
     * entries. Receivers are dropped before the package listener is registered again, and the
     * channel config is built before its result is checked.
     */
    public synchronized void init(Activity context, Config sdkConfig, ResultListener resultListener) {
        //赋值当前Activity
        this.setCurrentActivity(context);
        //是否初始化
        if (this.initialized) {
            return;
        }
        SessionConstants.sdkKey = 0;
        SessionConstants.loginTime = 0;
        SessionConstants.expireTime = 0;
        //不再初始化
        this.initialized = true;
        this.initListener = resultListener;

        EventRecorder.clear();
        SessionConstants.sessionCache.clear();
        //保存gameid和gamekey
        this.setGameId(sdkConfig.getGameId());
        this.setGameKey(sdkConfig.getGameKey());
        this.saveStoredCode(sdkConfig.getScreenOrientation());
        this.clearSession();
        getInstance().getReportManager().initSdk(context);
        this.unregisterReceivers();
        this.registerPackageListener();
        CookieUtils.clearCookies(context);
        //初始化渠道设置
        initChannelConfig();

        // A channel result of 3 shows a dialog whose button finishes the current activity and ends
        // the process, and device registration does not start. Any other result goes on to
        // register the device.
        if (this.currentChannelConfig.getResult() == 3) {
            (new DialogBuilder(context)).build().setMessage(Strings.decode("")).setTitle(Strings.decode("")).setPositiveButtonAndDismiss(Strings.decode(""), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SdkManager2.this.currentActivity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    System.exit(0);
                }
            }).show();
        } else {
            this.registerDevice(context, resultListener);
        }

    }

    /**
     * Does nothing until registration has made the SDK ready. It stores login-state 1 so that the
     * next tryLogin opens the login page. With a callback it registers that callback; otherwise
     * the package listener receives the result.
     */
    public void login(ResultListener loginCallback) {
        if (this.ready) {
            VoucherAdapter.getInstance().putInt(Strings.decode(""), 1);
            final String action;
            if (loginCallback != null) {
                action = this.getPackageName().concat(Strings.decode(""));
                this.registerReceiver(action, loginCallback);
            } else {
                action = AppContext.getContext().getPackageName().concat(Strings.decode(""));
                this.registerPackageListener();
            }

            // Online, a logout request runs first, and success or either kind of failure leads to
            // the local logout; onCancel does nothing, so a cancelled request leaves the session
            // untouched. Offline, the local logout runs at once.
            if (NetworkUtil.isNetworkConnected(AppContext.getContext())) {
                LogoutRequest request = new LogoutRequest();
                request.setListener(new LogoutRequest.LogoutListener() {
                    @Override
                    public void onProgress(String message) {
                    }

                    @Override
                    public void onSuccess() {
                        SdkManager2.this.logout(action);
                    }

                    @Override
                    public void onFailure(int code, String message, String debugMsg) {
                        SdkManager2.this.logout(action);
                    }

                    @Override
                    public void onFailureCode(int code, String message, RequestError errorCode, Object... extra) {
                        SdkManager2.this.logout(action);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFlag(int flag, String message, boolean cancelable) {
                    }
                });
                request.requestLogout(this);
            } else {
                this.logout(action);
            }

        }
    }

    /**
     * Stores the user id and auto code under two entries. The in-memory uid and token copies are
     * not touched, so a non-empty cached uid stays in use until refreshLoginState or resetState
     * runs.
     */
    public void submitRoleInfo(UserRegister userRegister) {
        if (!ValueUtil.isNull(userRegister)) {
            Logger.getInstance().debug(Strings.decode(""), userRegister);
            String uid = userRegister.getUserID();
            String token = userRegister.getAutoCode();
            VoucherAdapter.getInstance().putString(Strings.decode(""), uid);
            VoucherAdapter.getInstance().putString(Strings.decode(""), token);
        }

    }

    /**
     * Registers the listener on the package action and creates the registrar once. Every call,
     * including retries from the dialogs below, restarts registration through restart().
     */
    private void registerDevice(Activity context, ResultListener resultListener) {
        this.registerReceiver(this.getPackageName().concat(Strings.decode("")), resultListener);
        if (this.deviceRegistrar == null) {
            this.deviceRegistrar = new DeviceRegistrar(context);
            this.deviceRegistrar.setListener(new DeviceRegistrar.DeviceStartListener() {
                @Override
                public void onStart(PushStartDevice device) {
                    if (device != null) {
                        if (ValueUtil.isNotNull(device.getSDKInfo()) && ValueUtil.isNotNull(device.getSDKInfo().getCompanyID())) {
                            SdkManager2.this.companyId = device.getSDKInfo().getCompanyID();
                        }

                        // One value hides the float ball, another value or an empty one shows it,
                        // and any other value leaves the stored flag unchanged.
                        if (Strings.decode("").equals(device.getShowSdkBall())) {
                            VoucherAdapter.getInstance().putBoolean(Strings.decode(""), false);
                        } else if (Strings.decode("").equals(device.getShowSdkBall()) || TextUtils.isEmpty(device.getShowSdkBall())) {
                            VoucherAdapter.getInstance().putBoolean(Strings.decode(""), true);
                        }

                        if (Strings.decode("").equals(device.getNeedLoginUserAgreement())) {
                            AccountCache.markAgreed();
                        } else {
                            AccountCache.clearFlag();
                        }
                    }

                    // ready is set here and again by attachContext, which also sends result code
                    // 2. Stored users are migrated on a background thread only when storage
                    // permission is granted, and migration errors are printed.
                    SdkManager2.this.ready = true;
                    SdkManager2.this.attachContext(ApolloApplication.getAppContext());
                    if (StorageChecker.hasStoragePermission()) {
                        ExecutorManager.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    SdcardUserDao.getInstance().migrateLegacyUsers(ApolloApplication.getAppContext());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }

                }

                @Override
                public void onStatus(int status) {
                    SdkManager2.this.retryCount = status;
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    // Both error paths clear ready and reset retryCount to 0, so the next
                    // loginWithCallback restarts registration.
                    SdkManager2.this.ready = false;
                    SdkManager2.this.retryCount = 0;
                    Activity activity = SdkManager2.getInstance().getCurrentActivity();
                    if (activity != null) {
                        (new DialogBuilder(activity)).build().setMessage(Strings.decode("")).setTitle(errorMessage).setPositiveButtonAndDismiss(Strings.decode(""), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SdkManager2.this.deviceRegistrar.restart();
                            }
                        }).show();
                    }

                }

                @Override
                public void onFailure(int code, String message, RequestError errorCode, Object... extra) {
                    SdkManager2.this.ready = false;
                    SdkManager2.this.retryCount = 0;
                    // The init listener gets result code 1 with a null bundle before the retry
                    // dialog is shown; the dialog's button registers the device again only if an
                    // activity and the init listener exist.
                    SdkManager2.this.initListener.onResult(1, null);
                    DialogBuilder dialogBuilder = (new DialogBuilder(SdkManager2.this.currentActivity)).build();
                    dialogBuilder.setMessage(Strings.decode(""));
                    dialogBuilder.setTitle(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
                    dialogBuilder.setPositiveButtonAndDismiss(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SdkManager2.this.currentActivity != null && SdkManager2.this.initListener != null) {
                                SdkManager2.this.registerDevice(SdkManager2.this.currentActivity, SdkManager2.this.initListener);
                            }

                        }
                    }).show();
                }
            });
        }

        this.deviceRegistrar.restart();
    }

    /**
     * Unregisters each stored receiver, printing any failure so that one bad receiver does not
     * stop the rest, then empties both the map and the listener list.
     */
    private void unregisterReceivers() {
        if (ValueUtil.isNotEmptyObject(listeners)) {
            listeners.clear();
        }

        if (ValueUtil.isNotEmptyObject(receivers)) {
            for (Map.Entry<String, MessageDisposeReceiver> entry : receivers.entrySet()) {
                MessageDisposeReceiver receiver = entry.getValue();
                if (receiver != null) {
                    try {
                        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(receiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            receivers.clear();
        }

    }

    /**
     * Ignored until the SDK is ready. It updates the stored token for the cached uid, stores the
     * token, writes state 2 and broadcasts code 7. If a stored flag is set, tryLogin runs again,
     * and with state 2 it opens the game center when uid and token are present; otherwise the
     * float ball stops.
     */
    public void onLoginSuccess(String token) {
        if (this.ready) {
            Logger.getInstance().debug(new Object[]{Strings.decode(""), token});
            UserManager.getInstance().updateAccount(this.getCachedUid(), token);
            VoucherAdapter.getInstance().putString(Strings.decode(""), token);
            VoucherAdapter.getInstance().putInt(Strings.decode(""), 2);
            AppUtils.sendBroadcastAction(AppContext.getContext().getPackageName().concat(Strings.decode("")), 7, AppContext.getContext());
            if (VoucherAdapter.getInstance().getBoolean(Strings.decode(""), false)) {
                this.tryLogin(this.resultCallback);
            } else {
                FloatBallManager.getInstance().stop();
            }

        }
    }

    /**
     * Before init it logs a warning and reports 12. Before registration is done it restarts
     * registration when retryCount is 0, which means no attempt is pending, and still reports 12,
     * so the caller must try again later. When ready, the agreement flags decide between the login
     * dialog and the account center.
     */
    public synchronized void loginWithCallback(ResultListener loginCallback) {
        if (!this.initialized) {
            Logger.getInstance().warn(Strings.decode(""), Strings.decode(""));
            EventRecorder.recordEvent(eventKey, Strings.decode(""));
            if (ViewLifecycleUtil.isViewAlive(loginCallback)) {
                loginCallback.onResult(12, new Bundle());
            }

        } else {
            // The recorded event carries the ready flag and retry count, so a log entry shows
            // which branch was taken.
            EventRecorder.recordEvent(eventKey, Strings.decode("") + this.ready + Strings.decode("") + this.retryCount);
            this.resultCallback = loginCallback;
            if (!this.ready) {
                if (this.retryCount == 0) {
                    this.registerDevice(this.currentActivity, this.initListener);
                }

                if (ViewLifecycleUtil.isViewAlive(this.resultCallback)) {
                    this.resultCallback.onResult(12, new Bundle());
                }

            } else {
                if (AccountCache.readFlag()) {
                    EventRecorder.recordEvent(eventKey, Strings.decode(""));
                    if (AccountCache.isAgreed()) {
                        EventRecorder.recordEvent(eventKey, Strings.decode(""));
                        this.showLoginDialog();
                    } else {
                        EventRecorder.recordEvent(eventKey, Strings.decode(""));
                        Activity activity = this.getCurrentActivity();
                        if (activity != null) {
                            GameLauncher.openAccountCenter(activity);
                        } else if (ViewLifecycleUtil.isViewAlive(this.resultCallback)) {
                            this.resultCallback.onResult(12, new Bundle());
                        }
                    }
                } else {
                    EventRecorder.recordEvent(eventKey, Strings.decode(""));
                    this.showLoginDialog();
                }

            }
        }
    }

    /**
     * A null user is ignored, and each id is stored only when it is non-empty; only the user game
     * id is also copied into memory, which keeps getCachedUserGameId in step.
     */
    public void saveAccount(Account user) {
        if (user != null) {
            String accountId = user.getAccountID();
            if (ValueUtil.isNotEmpty(accountId)) {
                VoucherAdapter.getInstance().putString(Strings.decode(""), accountId);
            }

            String userGameId = user.getUserGameID();
            if (ValueUtil.isNotEmpty(userGameId)) {
                VoucherAdapter.getInstance().putString(Strings.decode(""), userGameId);
                this.cachedUserGameId = userGameId;
            }

            String ksUserGameId = user.getKsUserGameID();
            if (ValueUtil.isNotEmpty(ksUserGameId)) {
                VoucherAdapter.getInstance().putString(Strings.decode(""), ksUserGameId);
            }
        }

    }

    /**
     * Unlike saveAccount, the three values are stored without an emptiness check, so a null token
     * or code replaces the stored one. The account code also becomes the advertiser's user id.
     */
    public void saveRegisterResult(UserRegister userRegister) {
        if (ValueUtil.isNull(userRegister)) {
            return;
        }

        Logger.getInstance().debug(Strings.decode(""), userRegister);
        String userToken = userRegister.getUserToken();
        String userCode = userRegister.getUserCode();
        String accountCode = userRegister.getAccountCode();
        VoucherAdapter.getInstance().putString(Strings.decode(""), userToken);
        VoucherAdapter.getInstance().putString(Strings.decode(""), userCode);
        VoucherAdapter.getInstance().putString(Strings.decode(""), accountCode);
        this.getReportManager().setUserId(accountCode);
    }

    /**
     * Sends result code 1 on the given action; tryLogin uses it when there is no network.
     */
    private void sendDataBroadcast(Context context, String action) {
        AppUtils.sendBroadcastAction(action, 1, context);
    }

    /**
     * Marks the SDK ready and sends result code 2 on a package-prefixed action.
     */
    public void attachContext(Context context) {
        this.ready = true;
        AppUtils.sendBroadcastAction(true, this.getPackageName().concat(Strings.decode("")), 2, context);
    }

    /**
     * Example: calling this twice for one action, first with listener A and then with B,
     * unregisters A's receiver, so only B gets later results. The new receiver is put in the map
     * even if registering it threw.
     */
    private void registerReceiver(String action, ResultListener resultListener) {
        if (receivers.containsKey(action)) {
            MessageDisposeReceiver receiver = receivers.get(action);
            if (receiver != null) {
                try {
                    LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(receiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        MessageDisposeReceiver actionReceiver = new MessageDisposeReceiver(action, resultListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);

        try {
            LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(actionReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        receivers.put(action, actionReceiver);
    }

    /**
     * The input is copied into a new RoleInfo with a fixed level, and that level is compared with
     * a fixed value; the copy is used only for this check. On a match the area and role fields
     * come from the caller's role, the role is sent to the server and reported to the advertiser.
     * Otherwise the thrown exception leads to the exit dialog below.
     */
    public void submitOrder(RoleInfo role, final MessageListener listener) {
        try {
            EventRecorder.recordEvent(eventKey, Strings.decode(""));
            String areaName = role.getAreaName();
            String areaCode = role.getAreaCode();
            String mergedAreaName = role.getMergedAreaName();
            String mergedAreaCode = role.getMergedAreaCode();
            String roleName = role.getRoleName();
            String roleCode = role.getRoleCode();
            String roleGrade = Strings.decode("");
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setAreaName(areaName);
            roleInfo.setAreaCode(areaCode);
            roleInfo.setRoleName(roleName);
            roleInfo.setRoleCode(roleCode);
            roleInfo.setRoleLevel(roleGrade);
            roleInfo.setMergedAreaName(mergedAreaName);
            roleInfo.setMergedAreaCode(mergedAreaCode);
            roleGrade = roleInfo.getRoleLevel();
            if (Strings.decode("").equals(roleGrade)) {
                EventRecorder.recordEvent(eventKey, Strings.decode(""));
                this.setAreaName(role.getAreaName());
                this.setAreaCode(role.getAreaCode());
                this.setRoleName(role.getRoleName());
                this.setRoleCode(role.getRoleCode());
                RoleInfoTask task = new RoleInfoTask(role);
                task.setListener(new RoleInfoTask.RoleInfoListener() {
                    @Override
                    public void onProgress(String progress) {
                    }

                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onEvent();
                        }

                    }

                    @Override
                    public void onError(String detail) {
                        (new DialogBuilder(SdkManager2.this.currentActivity)).build().setMessage(Strings.decode("")).setTitle(detail).setPositiveButtonAndDismiss(Strings.decode(""), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SessionConstants.sdkKey = 0;
                                SessionConstants.loginTime = 0;
                                SessionConstants.expireTime = 0;

                                SdkManager2.this.currentActivity.finish();
                                System.exit(0);
                            }
                        }).show();
                    }

                    @Override
                    public void onFailureCode(int code, String message, RequestError errorCode, Object... extra) {
                        if (listener != null) {
                            try {
                                // onFailureCode gives the listener a resource message; anything
                                // thrown by the listener or the lookup is swallowed.
                                listener.onError(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
                            } catch (Exception e) {
                            }
                        }

                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFailure(int code, String message, String debugMsg) {
                        SdkManager2.this.showToast(debugMsg, 1);
                    }

                    @Override
                    public void onFlag(int flag, String message, boolean cancelable) {
                    }
                });
                task.requestRoleInfo(this);
                getInstance().getReportManager().reportRoleInfo(role);
            } else {
                throw new Exception(Strings.decode(""));
            }
        } catch (Exception e) {
            (new DialogBuilder(this.currentActivity)).build().setMessage(Strings.decode("")).setTitle(e.getMessage()).setPositiveButtonAndDismiss(Strings.decode(""), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Looper.getMainLooper() == Looper.myLooper()) {
                            if (SdkManager2.this.currentActivity != null) {
                                SdkManager2.this.currentActivity.finish();
                            }
                        } else if (SdkManager2.this.currentActivity != null) {
                            SdkManager2.this.currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (SdkManager2.this.currentActivity != null) {
                                            SdkManager2.this.currentActivity.finish();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    System.exit(0);
                }
            }).show();
        }

    }

    /**
     * Exceptions from ToastUtil are swallowed, so a toast that cannot be shown never reaches the
     * caller.
     */
    public void showToast(String showMsg, int showLength) {
        try {
            ToastUtil.show(showLength, showMsg);
        } catch (Exception e) {
        }

    }

    /**
     * Synchronized, so the one-second sleep below holds the instance lock and blocks every other
     * synchronized method for that time. Order: heartbeat, float ball, state reset, global
     * broadcast, then code 7 on the given action, so listeners hear of the logout only after state
     * is cleared.
     */
    public synchronized void logout(String action) {
        this.stopHeartService();
        FloatBallManager.getInstance().stop();
        this.resetState();
        getInstance().sendPackageBroadcast();
        AppUtils.sendBroadcastAction(action, 7, AppContext.getContext());
        // With the stored flag set, tryLogin runs after the pause with the last login callback,
        // which leads back into the login flow.
        if (VoucherAdapter.getInstance().getBoolean(Strings.decode(""), false)) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            this.tryLogin(this.resultCallback);
        }
    }

    /**
     * Copies the order's fields into a new GameOrderInfo and checks that copy's total price; the
     * order page is opened with the caller's order, not the copy. A failed check or any exception
     * shows the same exit dialog as the role path.
     */
    public void submitOrder(GameOrderInfo order) {
        try {
            String orderTitle = order.getOrderTitle();
            String gameOrderNo = order.getGameOrderNo();
            String itemCode = order.getItemCode();
            String itemName = order.getItemName();
            String areaCode = order.getAreaCode();
            String areaName = order.getAreaName();
            String roleCode = order.getRoleCode();
            String roleName = order.getRoleName();
            String callbackData = order.getCallBackData();
            GameOrderInfo orderInfo = new GameOrderInfo();
            orderInfo.setGameOrderNo(gameOrderNo);
            orderInfo.setOrderTitle(orderTitle);
            orderInfo.setItemCode(itemCode);
            orderInfo.setItemName(itemName);
            orderInfo.setAreaCode(areaCode);
            orderInfo.setAreaName(areaName);
            orderInfo.setRoleCode(roleCode);
            orderInfo.setRoleName(roleName);
            orderInfo.setUnitPrice(order.getUnitPriceLong());
            orderInfo.setTotalPrice(6800L);
            orderInfo.setCallBackData(callbackData);
            if (orderInfo.getTotalPriceLong() != 6800L) {
                throw new Exception(Strings.decode(""));
            } else {
                GameLauncher.openGameOrder(AppContext.getContext(), order);
            }
        } catch (Exception e) {
            e.printStackTrace();
            (new DialogBuilder(this.currentActivity)).build().setMessage(Strings.decode("")).setTitle(e.getMessage()).setPositiveButtonAndDismiss(Strings.decode(""), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Looper.getMainLooper() == Looper.myLooper()) {
                            if (SdkManager2.this.currentActivity != null) {
                                SdkManager2.this.currentActivity.finish();
                            }
                        } else if (SdkManager2.this.currentActivity != null) {
                            SdkManager2.this.currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (SdkManager2.this.currentActivity != null) {
                                            SdkManager2.this.currentActivity.finish();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    System.exit(0);
                }
            }).show();
        }

    }

    /**
     * Same as getGameKey, including the fallback to the stored encrypted value.
     */
    public String getAppKey() {
        return getGameKey();
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * The uid, which may come from storage; see getCachedUid.
     */
    public String getUserId() {
        return getCachedUid();
    }

    public String getResolution() {
        return AccountSession.getResolution();
    }

    /**
     * Stores a status of the pay pages under its key.
     */
    public void putStatus(String key, int status) {
        VoucherAdapter.getInstance().putInt(key, status);
    }

    /**
     * Keeps the current activity in step with the host's lifecycle; finishing activities are
     * ignored, as in setCurrentActivity.
     */
    public void onStart(Activity activity) {
        this.setCurrentActivity(activity);
    }

    /**
     * Also tells the advertiser that the activity resumed; onPause below sends the matching pause.
     */
    public void onResume(Activity activity) {
        this.setCurrentActivity(activity);
        this.getReportManager().onResume(activity);
    }

    public void onPause(Activity activity) {
        this.getReportManager().onPause(activity);
    }

    /**
     * The game activity's permission result: handed to the SDK page that asked.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.dispatchToPage(requestCode, permissions, grantResults);
    }

    /**
     * The heartbeat found the session over: log out.
     */
    public void handleTimeout() {
        // Uses the same full logout as login, including the possible return to tryLogin.
        this.logout(this.getPackageName().concat(Strings.decode("")));
    }

    /**
     * The app came to the foreground: the heartbeat runs again.
     */
    public void onForegroundStart() {
        // startHeartService checks first whether the alarm service is already running.
        this.startHeartService();
    }

    /**
     * The app went to the background: the heartbeat stops.
     */
    public void onBackgroundIdle() {
        this.stopHeartService();
    }

    /**
     * A login stored new values: read them again.
     */
    public void refreshLoginState() {
        // The user game id copy is kept here; clearUserGameId or resetState clear it.
        this.cachedUid = null;
        this.cachedToken = null;
        this.cachedAccount = null;
    }

    /**
     * Both orientation getters return the code that init stored from the config's screen
     * orientation, or 0 if it cannot be read.
     */
    public int getOrientation() {
        return this.getStoredCode();
    }

    public int getScreenOrientation() {
        return this.getStoredCode();
    }

    public String getActionPrefix() {
        return this.getPackageName();
    }

    public void clearState() {
        this.resetState();
    }

    public Activity getActivity() {
        return this.getCurrentActivity();
    }

    public Activity getGameActivity() {
        return this.getCurrentActivity();
    }

    public AdvertiseManager getAdvertiser() {
        return this.getReportManager();
    }

    public AdvertiseManager getAdTracker() {
        return this.getReportManager();
    }

    /**
     * Stores the user id and auto code; see submitRoleInfo.
     */
    public void saveAutoLogin(UserRegister userRegister) {
        this.submitRoleInfo(userRegister);
    }

    public void clearLoginState() {
        this.resetState();
    }

    /**
     * The token copy, reloaded from storage while empty.
     */
    public String getSessionToken() {
        return this.getCachedToken();
    }

    public void refreshState() {
        this.refreshLoginState();
    }

    /**
     * The user whose game accounts the account list logs into.
     */
    public String getLoginParams() {
        return this.getUserId();
    }

    public void resetLogin() {
        this.resetState();
    }

    public void clearSavedState() {
        this.clearStoredAccount();
    }

    /**
     * Replaces the callback that tryLogin, retryLogin, logout and the cancel paths use, without
     * registering it for broadcasts.
     */
    public void setResultListener(ResultListener resultListener) {
        this.resultCallback = resultListener;
    }

    /**
     * A web page's order goes to the pay pages with the referer the recharge page sets for its own.
     */
    public void prepareOrderPayment() {
        PayRouter.setSource(Strings.decode(""));
    }
}
