/*
 * Bridges a host plugin interface to a channel SDK facade: init reads two encrypted config entries
 * from a local cache, builds a Config from them and starts the facade; login, logout, payment and
 * role reporting then pass through to the facade. Outcomes come back as integer codes to
 * ResultListeners and are translated into apolloBridgeCallback calls. Payment results arrive on
 * the shared messageOnProcessListener, which init and report both register. The static order map
 * and tradeNo link the order number sent to the facade back to the caller's own order number. init
 * must run first, since it sets mActivity and registers the message listener.
 */
package com.pelsatra.sdk.logic.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.syrenor.plugin.bridge.CommonApolloBridge;
import com.syrenor.plugin.model.ChannelUserInfo;
import com.syrenor.plugin.model.OrderInfo;
import com.syrenor.plugin.model.RealNameInfo;
import com.syrenor.plugin.model.RoleInfo;
import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.entity.Config;
import com.zenranor.android.sdk.entity.GameOrderInfo;
import com.zenranor.android.sdk.entity.SdkConfig;
import com.zenranor.android.sdk.entity.UserInfo;
import com.pelsatra.sdk.StringDecoder;
import app.sdk.core.main.util.EventRecorder;
import com.pelsatra.sdk.dialog.DialogBuilder;
import com.pelsatra.sdk.logic.SquirrelHandler;

import java.util.HashMap;
import java.util.Map;

import app.sdk.main.SdkFacade;
import app.sdk.core.SdkManager2;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.main.listener.ResultListener;
import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.CryptoUtil;
import sdk.base.core.utils.JsonUtil;
import sdk.base.core.utils.Logger;
import sdk.base.core.utils.ValueUtil;
import app.sdk.core.common.crypto.HexDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle hooks either forward to SdkManager2 or do nothing; the login, payment and exit flows
 * are where the logic is.
 */
public class DefaultSDK extends CommonApolloBridge {
    private static final String TAG = StringDecoder.decode("");
    /**
     * Maps the order number given to the facade (pay's cpOrderNo argument) to the OrderInfo's own
     * order number. Being static, it is shared by every instance; it is cleared on init and on
     * logout code 7, and entries are removed once their payment result arrives.
     */
    private static final Map<String, String> CP_ORDER_NO_MAP = new HashMap<>();

    /**
     * Assigned only in init; exit and onBackPressed dereference it, so they need init to have run.
     */
    private Activity mActivity;

    /**
     * Order number of the latest pay call; used as a fallback when a payment result cannot be
     * matched through the map.
     */
    private String tradeNo;

    @Override
    public void init(Activity activity, String orientation, String isToShowFloat, Map channelParams) {

        // 记录sdk初始化
        EventRecorder.logEvent(TAG, StringDecoder.decode(""));

        // Drops order mappings left from an earlier session so stale results cannot be matched to
        // them.
        CP_ORDER_NO_MAP.clear();
        mActivity = activity;
        SdkConfig sdkConfig;
        try {
            // A null result means no cached SDK config entry, which ends in an alert with no
            // facade init.
            sdkConfig = loadSdkConfig();
            if (sdkConfig != null) {
                // The game id and key come from a second cached entry, decrypted with
                // SquirrelHandler's key rather than the fixed key used in loadSdkConfig.
                String configContent = VoucherAdapter.getInstance().getString(CryptoUtil.hashString(StringDecoder.decode("")));
                String config = CryptoUtil.decryptBytesToString(configContent, SquirrelHandler.getInstance().getDecryptKey());
                if (!TextUtils.isEmpty(config)) {
                    // A decrypted result equal to the stored text is rejected with an alert
                    // instead of being parsed as JSON.
                    if (!config.equals(configContent)) {
                        JSONObject jsonObject = new JSONObject(config);
                        String gameId = jsonObject.optString(StringDecoder.decode(""));
                        String gameKey = jsonObject.optString(StringDecoder.decode(""));
                        // A missing game id or game key each shows an alert and returns before
                        // SdkFacade.init, so onInitFinished is never called.
                        if (TextUtils.isEmpty(gameId)) {
                            SquirrelHandler.getInstance().showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""));
                            return;
                        }
                        if (TextUtils.isEmpty(gameKey)) {
                            SquirrelHandler.getInstance().showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""));
                            return;
                        }
                        Logger.getInstance().info(StringDecoder.decode(""), gameId, StringDecoder.decode(""), gameKey);
                        Config loginConfig = new Config();
                        loginConfig.setGameKey(gameKey);
                        loginConfig.setGameId(gameId);
                        // The cached orientation code is mapped to an ActivityInfo constant; for
                        // example a stored 4 becomes SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
                        loginConfig.setScreenOrientation(screenOrientationSwitch(sdkConfig.getScreenOrientation()));
                        loginConfig.setShowLog(sdkConfig.isShowLog());
                        loginConfig.setAutoOpenLoginPage(sdkConfig.isAutoOpenLoginPage());
                        loginConfig.setAutoToolball(sdkConfig.isAutoToolball());
                        // onInitFinished fires for any result code; the code is only logged, so a
                        // failed facade init still reports as finished.
                        SdkFacade.init(activity, loginConfig, new ResultListener() {
                            @Override
                            public void onResult(int code, Bundle data) {
                                EventRecorder.logEvent(StringDecoder.decode(""), StringDecoder.decode("") + code);
                                if (null != apolloBridgeCallback) {
                                    apolloBridgeCallback.onInitFinished();
                                }
                            }
                        });
                        // Registering here lets payment and logout messages reach
                        // messageOnProcessListener once init has been called.
                        SdkFacade.setMessageListener(messageOnProcessListener);
                    } else {
                        SquirrelHandler.getInstance().showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                } else {
                    SquirrelHandler.getInstance().showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            } else {
                SquirrelHandler.getInstance().showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        } catch (Exception e) {
            if (e instanceof JSONException) {
                SquirrelHandler.getInstance().showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""));
            } else {
                SquirrelHandler.getInstance().showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
    }

    /**
     * Decrypts the cached SDK config with a fixed key and parses it as JSON; returns null when the
     * cache entry is empty.
     */
    private SdkConfig loadSdkConfig() {
        String content = VoucherAdapter.getInstance().getString(HexDigest.digestHex(StringDecoder.decode("")));
        if (!TextUtils.isEmpty(content)) {
            String str = CryptoUtil.decryptBytesToString(content, StringDecoder.decode(""));
            return JsonUtil.fromJson(str, SdkConfig.class);
        }
        return null;
    }

    @Override
    public void login() {
        // Code 6 reports success with fresh user info, code 11 goes to real-name handling without
        // a success or failure call, and any other code reports failure.
        SdkFacade.login(new ResultListener() {
            @Override
            public void onResult(int code, Bundle data) {
                EventRecorder.logEvent(StringDecoder.decode(""), StringDecoder.decode("") + code);
                // 登录成功
                if (6 == code) {
                    if (null != apolloBridgeCallback) {
                        apolloBridgeCallback.onLoginFinished(getUserInfo());
                    }
                } else if (11 == code) {
                    // 实名认证
                    parseRealNameCallback(data);
                } else {
                    if (null != apolloBridgeCallback) {
                        apolloBridgeCallback.onLoginFailure();
                    }
                }
            }
        });
    }

    /**
     * Reads the real-name fields from the bundle, each falling back to an empty string or 0 when
     * its key is absent, and forwards them only when the user is marked as verified.
     */
    private void parseRealNameCallback(Bundle bundle) {
        if (bundle != null) {
            String realName = bundle.containsKey(SessionConstants.StorageKeys.realName)
                    ? bundle.getString(SessionConstants.StorageKeys.realName, "") : "";
            long isRealName = 0;
            if (bundle.containsKey(SessionConstants.StorageKeys.isRealName)) {
                isRealName = bundle.getLong(SessionConstants.StorageKeys.isRealName, 0);
            }
            String idNo = bundle.containsKey(SessionConstants.StorageKeys.idCardNo)
                    ? bundle.getString(SessionConstants.StorageKeys.idCardNo, "") : "";
            String birthDay = bundle.containsKey(SessionConstants.StorageKeys.birthDay)
                    ? bundle.getString(SessionConstants.StorageKeys.birthDay, "") : "";
            // Age stays -1 when the key is absent or not an integer: "18" gives 18, while "abc"
            // hits the ignored exception and leaves -1.
            int age = -1;
            if (bundle.containsKey(SessionConstants.StorageKeys.age)) {
                String a = bundle.getString(SessionConstants.StorageKeys.age, StringDecoder.decode(""));
                try {
                    age = Integer.valueOf(a);
                } catch (Exception ex) {
                    // ignored
                }
            }

            RealNameInfo realInfo;
            if (null != apolloBridgeCallback) {
                // Only the value 1 forwards a result; 0 or any other value drops the callback
                // without notifying the host.
                if (isRealName == 1L) {
                    realInfo = new RealNameInfo();
                    realInfo.setIDCardNo(idNo);
                    realInfo.setBirthDay(birthDay);
                    realInfo.setRealName(realName);
                    realInfo.setIsRealName(isRealName);
                    realInfo.setAge(age);
                    // 记录实名回调信息
                    EventRecorder.logEvent(TAG, StringDecoder.decode(""), realInfo);
                    apolloBridgeCallback.onRealNameResult(realInfo);
                }
            }
        }
    }

    /**
     * Refills and returns the inherited channelUserInfo object, so every call returns the same
     * instance and earlier references see the new values.
     */
    @Override
    public ChannelUserInfo getUserInfo() {
        UserInfo userInfo = SdkFacade.getUserInfo();
        // Clearing first keeps fields from a previous user from surviving in the reused object.
        channelUserInfo.clear();
        channelUserInfo.setNickName(userInfo.getNickName());
        channelUserInfo.setFaceUrl(userInfo.getFaceUrl());
        // The numeric user id from the facade is turned into a string for the channel UID.
        channelUserInfo.setChannelUID(String.valueOf(SdkFacade.getUserId()));
        channelUserInfo.setChannelUserToken(SdkFacade.getToken());
        channelUserInfo.setKsUserGameID(SdkFacade.getGameUserId());
        return channelUserInfo;
    }

    @Override
    public void logout() {
        // Only code 7 reports logout; other codes are logged and ignored. Code 7 arriving on
        // messageOnProcessListener also reports logout and clears the order map.
        SdkFacade.logout(new ResultListener() {
            @Override
            public void onResult(int code, Bundle data) {
                EventRecorder.logEvent(StringDecoder.decode(""), StringDecoder.decode("") + code);
                if (7 == code) {
                    if (null != apolloBridgeCallback) {
                        apolloBridgeCallback.onLogoutFinished();
                    }
                }
            }
        });
    }

    @Override
    public void switchAccount() {

    }

    /**
     * Shows a confirm dialog; the negative button's listener is empty, so only the positive button
     * acts.
     */
    @Override
    public void exit() {
        new DialogBuilder(mActivity).build().setTitle(StringDecoder.decode(""))
                .setMessage(StringDecoder.decode(""))
                .setPositiveButton(StringDecoder.decode(""), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity is finished and then System.exit(0) ends the whole process,
                        // so nothing runs after this.
                        mActivity.finish();
                        System.exit(0);
                    }
                }).setNegativeButton(StringDecoder.decode(""), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void hideToolbar() {
        SdkFacade.hideFloatBall();
    }

    @Override
    public void recharge() {
        SdkFacade.openRecharge();
    }

    @Override
    public void showToolbar() {
        SdkFacade.showFloatBall();
    }

    @Override
    public void applicationOnCreate(Application application) {
        // Hands the Application to the facade's AppContext; it is called with the Application
        // rather than an Activity.
        AppContext.init(application);
    }

    @Override
    public void onPause(Activity activity) {
        SdkManager2.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        Logger.getInstance().info(StringDecoder.decode(""));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkManager2.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Every back press opens the exit dialog and returns true, so the host never handles back
     * itself.
     */
    @Override
    public boolean onBackPressed(Activity activity) {
        exit();
        return true;
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        SdkManager2.getInstance().onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        SdkManager2.getInstance().onStart(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public String getSdkVersion() {
        return SessionConstants.sdkVersion;
    }

    @Override
    public String getSdkBuild() {
        // The build number is a fixed value returned as the string "73".
        return String.valueOf(73);
    }

    @Override
    public void report(RoleInfo roleInfo) {

        // Registers messageOnProcessListener again, so payment and logout messages are handled
        // even on this path.
        SdkFacade.setMessageListener(messageOnProcessListener);

        // Copies the seven area and role fields into a new RoleInfo instead of passing the
        // caller's object to the facade.
        RoleInfo roleInfo1 = new RoleInfo();

        roleInfo1.setAreaName(roleInfo.getAreaName());  // 服务器（区）名，如：XX区
        roleInfo1.setAreaCode(roleInfo.getAreaCode());  // 服务器（区）ID
        roleInfo1.setRoleName(roleInfo.getRoleName());  // 角色名
        roleInfo1.setRoleCode(roleInfo.getRoleCode());  // 角色ID
        roleInfo1.setRoleLevel(roleInfo.getRoleLevel());// 角色等级
        roleInfo1.setMergedAreaName(roleInfo.getMergedAreaName());   // 服务器（区）合并名
        roleInfo1.setMergedAreaCode(roleInfo.getMergedAreaCode());   // 服务器（区）合并ID
        // Passes null as the listener, so this method reports no result back to the host.
        SdkFacade.submitRoleInfo(roleInfo1, null);

    }

    /**
     * Two order numbers are involved: the cpOrderNo argument is sent to the facade as the game
     * order number, and the OrderInfo's own number is what result callbacks report to the host.
     */
    @Override
    public void pay(OrderInfo orderInfo, String cpOrderNo) {
        GameOrderInfo payInfo = new GameOrderInfo();
        tradeNo = orderInfo.getCpOrderNo();
        // Example: pay(info whose order number is "A", "G1") stores G1 to A and sets tradeNo to A;
        // a later success carrying G1 reports A. A repeated G1 overwrites the older mapping.
        CP_ORDER_NO_MAP.put(cpOrderNo, orderInfo.getCpOrderNo());
        payInfo.setGameOrderNo(cpOrderNo);
        payInfo.setOrderTitle(orderInfo.getOrderTitle());
        payInfo.setItemCode(orderInfo.getItemCode());
        payInfo.setItemName(orderInfo.getItemName());
        payInfo.setAreaCode(orderInfo.getAreaCode());
        payInfo.setAreaName(orderInfo.getAreaName());
        payInfo.setRoleCode(orderInfo.getRoleCode());
        payInfo.setRoleName(orderInfo.getRoleName());
        payInfo.setUnitPrice(orderInfo.getUnitPrice());
        payInfo.setTotalPrice(orderInfo.getTotalPrice());
        payInfo.setCallBackData(orderInfo.getCallBackData());
        SdkFacade.pay(payInfo);
    }

    /**
     * Maps the config's orientation code to an ActivityInfo constant: 1 is portrait, 3 is sensor
     * portrait, 4 is sensor landscape.
     */
    private int screenOrientationSwitch(int screenOrientation) {
        switch (screenOrientation) {
            case 1:
                // 竖屏
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case 3:
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            case 4:
                // 横屏
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            // Any other code, such as 0 or 2, falls back to fixed landscape.
            default:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    /**
     * Resolves which order number to report as cancelled: the number the facade returns is looked
     * up in the map, and tradeNo is used when that finds nothing.
     */
    private void payCancelNotice(Bundle callBack) {
        String orderNo = "";
        if (callBack != null && callBack.containsKey(SessionConstants.StorageKeys.cpOrderNo)) {
            orderNo = callBack.getString(SessionConstants.StorageKeys.cpOrderNo);
        }
        String realCpOrderNo = "";
        if (ValueUtil.isNotEmpty(orderNo)) {
            realCpOrderNo = CP_ORDER_NO_MAP.remove(orderNo);
        }
        // With no match, tradeNo is reported but not cleared, so it remains the fallback for a
        // later result; when both are empty nothing is reported.
        if (ValueUtil.isEmpty(realCpOrderNo)) {
            realCpOrderNo = tradeNo;
        } else {
            // A matched order equal to the latest pay's order clears tradeNo so the same order is
            // not reported again through the fallback.
            if (ValueUtil.isNotEmpty(tradeNo) && realCpOrderNo.equals(tradeNo)) {
                tradeNo = "";
            }
        }
        if (null != apolloBridgeCallback && ValueUtil.isNotEmpty(realCpOrderNo)) {
            apolloBridgeCallback.onPayCancel(realCpOrderNo);
        }
    }

    /**
     * Same resolution as payCancelNotice, but reports success: map lookup by the returned order
     * number, then tradeNo, and no callback when both are empty.
     */
    private void paySucNotice(Bundle callBack) {
        String orderNo = "";
        if (callBack != null && callBack.containsKey(SessionConstants.StorageKeys.cpOrderNo)) {
            orderNo = callBack.getString(SessionConstants.StorageKeys.cpOrderNo);
        }
        String realCpOrderNo = "";
        if (ValueUtil.isNotEmpty(orderNo)) {
            realCpOrderNo = CP_ORDER_NO_MAP.remove(orderNo);
        }
        if (ValueUtil.isEmpty(realCpOrderNo)) {
            realCpOrderNo = tradeNo;
        } else {
            // Clears tradeNo only when the matched order is the latest pay's order; an older
            // matched order leaves it in place.
            if (ValueUtil.isNotEmpty(tradeNo) && realCpOrderNo.equals(tradeNo)) {
                tradeNo = "";
            }
        }
        if (null != apolloBridgeCallback && ValueUtil.isNotEmpty(realCpOrderNo)) {
            apolloBridgeCallback.onPaySuccess(realCpOrderNo);
        }
    }

    /**
     * Created with the instance, so it already exists when init and report register it. Code 8 is
     * payment success, 10 is cancellation, 7 is logout, and all other codes are only logged.
     */
    private final ResultListener messageOnProcessListener = new ResultListener() {
        @Override
        public void onResult(int code, Bundle data) {
            EventRecorder.logEvent(StringDecoder.decode(""), StringDecoder.decode("") + code);
            switch (code) {
                case 8:
                    // 支付成功
                    paySucNotice(data);
                    break;
                case 10:
                    // 支付取消
                    payCancelNotice(data);
                    break;
                case 7:
                    // Pending order mappings belong to the logged-out account, so they are dropped
                    // before the host is told.
                    CP_ORDER_NO_MAP.clear();
                    // 账号退出成功
                    if (null != apolloBridgeCallback) {
                        apolloBridgeCallback.onLogoutFinished();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
