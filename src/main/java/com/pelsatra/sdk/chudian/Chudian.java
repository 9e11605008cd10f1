/*
 * Bridges the plugin's CommonApolloBridge calls to ChudianSDK. Activity lifecycle events are
 * forwarded, and login, logout, role reporting, payment and exit are delegated; results come back
 * through the inherited send methods and apolloBridgeCallback. init must run first, because it
 * registers the state-change callback that turns account switches and SDK logouts into a logout
 * result. report caches the role level that later pay calls attach to the order. On login success,
 * an age is also derived from a birthdate in the result bundle, and a real-name result is sent
 * when that age is positive.
 */
package com.pelsatra.sdk.chudian;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.syrenor.plugin.bridge.CommonApolloBridge;
import com.syrenor.plugin.model.OrderInfo;
import com.syrenor.plugin.model.RealNameInfo;
import com.syrenor.plugin.model.RoleInfo;
import com.bbbtgo.supersdk.common.bean.PayInfoBean;
import com.bbbtgo.supersdk.common.bean.RoleInfoBean;
import com.bbbtgo.supersdk.common.callback.ISdkLoginCallback;
import com.bbbtgo.supersdk.common.callback.ISdkPayCallback;
import com.bbbtgo.supersdk.common.callback.ISdkStateChangeCallback;
import com.bbbtgo.supersdk.common.model.ChudianSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class Chudian extends CommonApolloBridge {

    /**
     * Written by report and read by pay; volatile so a value written on one thread is visible to
     * pay on another. Null until report has run.
     */
    private volatile String roleLevel;//缓存的当前角色等级


    @Override
    public void switchAccount() {
    }

    @Override
    public void applicationOnCreate(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        // In the overrides that call super, the bridge's own handling runs before the SDK hears of
        // the event.
        super.onCreate(activity);
        ChudianSDK.onActivityCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        ChudianSDK.onActivityStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        ChudianSDK.onActivityRestart(activity);
    }


    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        ChudianSDK.onActivityResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        ChudianSDK.onActivityPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        ChudianSDK.onActivityStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        ChudianSDK.onActivityDestroy(activity);
    }

    @Override
    public boolean onBackPressed(Activity activity) {
        ChudianSDK.onActivityBackPressed(activity);
        // Returns true after forwarding, whatever the SDK does with the event.
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // With no activity held, the intent is dropped instead of being forwarded with null.
        if (activity != null) {
            ChudianSDK.onActivityNewIntent(activity, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int request, int result, Intent intent) {
        if (activity != null) {
            ChudianSDK.onActivityResult(activity, request, result, intent);
        }
    }


    /**
     * 根据出生日期计算年龄
     *
     * @param birthday 出生日期，格式 yyyyMMdd
     * @return 年龄，解析失败时为 0
     */
    public static int calculateAgeFromID(String birthday) {
        System.out.println("getAga birthday " + birthday);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        int age = 0;
        // A ParseException leaves age at 0, which login treats as unknown.
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range month or day such as
            // 20001301 rolls into a later date instead of failing.
            Date birthDate = sdf.parse(birthday);
            Date currentDate = new Date();

            Calendar birthCal = Calendar.getInstance();
            birthCal.setTime(birthDate);
            Calendar currentCal = Calendar.getInstance();
            currentCal.setTime(currentDate);

            // Example: born 20000615, today 20240301. 2024 - 2000 = 24, and March 1 is before
            // June 15, so the age becomes 23.
            age = currentCal.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);

            // Compares the month first, then the day within the same month; a birthday that falls
            // today counts as already reached.
            if (currentCal.get(Calendar.MONTH) < birthCal.get(Calendar.MONTH)
                    || (currentCal.get(Calendar.MONTH) == birthCal.get(Calendar.MONTH)
                    && currentCal.get(Calendar.DAY_OF_MONTH) < birthCal.get(Calendar.DAY_OF_MONTH))) {
                age--; // 如果当前日期的月日早于出生日期的月日，说明还没过生日，需要减去一岁
            }

            System.out.println("calculateAgeFromID age " + age);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return age;
    }


    @Override
    public void login() {
        // Without an activity, the login request is not sent and no result is reported.
        if (activity != null) {
            ChudianSDK.login(activity, new ISdkLoginCallback() {
                @Override
                public void onLoginSuccess(String uid, String token, Bundle bundle) {

                    // Login counts only when both uid and token pass Helper.isNotEmpty, so null,
                    // blank or the text null rejects it and nothing is reported.
                    if (Helper.isNotEmpty(uid) && Helper.isNotEmpty(token)) {
                        // The inherited channelUserInfo object is reused: it is cleared, filled
                        // with this uid and token, and then sent.
                        channelUserInfo.clear();
                        channelUserInfo.setChannelUID(uid);
                        channelUserInfo.setChannelUserToken(token);
                        sendLoginFinished(channelUserInfo);
                        if (bundle != null) {

                            // The birthdate is read only after login finished has been sent, so a
                            // real-name result always follows the login result.
                            String birthday = null;
                            if (bundle.containsKey("cd_key_birthdate")) {
                                birthday = bundle.getString("cd_key_birthdate");
                            }

                            int age = 0;
                            if (Helper.isNotEmpty(birthday)) {
                                age = calculateAgeFromID(birthday);
                            }
                            // An age of 0 covers both a missing birthdate and a parse failure, and
                            // neither sends a real-name result; 20000615 checked on 20240301 gives
                            // 23, which is sent.
                            if (age > 0) {
                                RealNameInfo rn = RealNameInfo.createRealName();
                                rn.setAge(age);
                                rn.setBirthDay(birthday);
                                sendRealNameResult(rn);
                            }
                        }
                    }
                }

                // Failures are not reported to the bridge.
                @Override
                public void onLoginFailed(String s) {

                }
            });
        }
    }

    @Override
    public void logout() {
        if (activity != null) {
            ChudianSDK.logout(activity);
        }
    }

    @Override
    public void report(RoleInfo roleInfo) {

        // Cached so pay can send the same level with the order.
        roleLevel = roleInfo.getRoleLevel();
        RoleInfoBean bean = new RoleInfoBean();
        bean.setRoleId(roleInfo.getRoleCode());
        bean.setRoleName(roleInfo.getRoleName());
        bean.setRoleLevel(roleLevel);
        bean.setServerId(roleInfo.getAreaCode());
        // The power is the constant text 1000 for every role.
        bean.setRolePower("1000");
        bean.setServerName(roleInfo.getAreaName());

        ChudianSDK.setRoleInfo(bean, false);

    }

    @Override
    public void pay(OrderInfo orderInfo, String chudianOrderNo) {
        // Captured for the callbacks, which report the game's own order number, while the SDK
        // receives chudianOrderNo.
        final String orderNo = orderInfo.getCpOrderNo();
        if (activity != null) {
            PayInfoBean payInfoBean = new PayInfoBean();
            // MoneyUnit.Fen marks the price as fen, so 6 yuan must arrive as 600; Long.valueOf
            // then intValue narrows to int, dropping high bits of a value outside int range.
            payInfoBean.setPrice(Long.valueOf(orderInfo.getTotalPrice()).intValue());
            payInfoBean.setMoneyUnit(PayInfoBean.MoneyUnit.Fen);
            payInfoBean.setOrderId(chudianOrderNo);
            payInfoBean.setServerId(orderInfo.getAreaCode());
            payInfoBean.setServerName(orderInfo.getAreaName());
            payInfoBean.setRoleId(orderInfo.getRoleCode());
            payInfoBean.setRoleName(orderInfo.getRoleName());
            // Whatever level the last report call cached, or null if report has not run.
            payInfoBean.setRoleLevel(roleLevel);
            payInfoBean.setProductId(orderInfo.getItemCode());
            payInfoBean.setProductName(orderInfo.getItemName());
            // chudianOrderNo is sent both as the order id and as ext1.
            payInfoBean.setExt1(chudianOrderNo);
            ChudianSDK.pay(activity, payInfoBean, new ISdkPayCallback() {
                @Override
                public void onPaySuccess() {
                    sendPaySuccess(orderNo);
                }

                @Override
                public void onPayFailed(String s) {
                    // Failure and cancel are reported only when a bridge callback is set; success
                    // goes through sendPaySuccess.
                    if (apolloBridgeCallback != null) {
                        apolloBridgeCallback.onPayFailure(orderNo, s);
                    }
                }

                @Override
                public void onPayCancel() {
                    if (apolloBridgeCallback != null) {
                        apolloBridgeCallback.onPayCancel(orderNo);
                    }
                }
            });
        }
    }

    @Override
    public void exit() {
        try {
            // Called with a null callback; any exception is printed and ignored.
            ChudianSDK.exit(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Activity activity, String clientId, String clientToken, Map extras) {
        super.init(activity, clientId, clientToken, extras);

        // Registered after super.init; an account switch and an SDK logout both reach the bridge
        // as a logout, and sendInitFinished follows only once this callback is set.
        ChudianSDK.setStateChangeCallback(new ISdkStateChangeCallback() {
            @Override
            public void onSwitchAccount(String oldUid, String newUid) {
                sendLogoutFinished();
            }

            @Override
            public void onLogout() {
                sendLogoutFinished();
            }
        });

        sendInitFinished();
    }
}
