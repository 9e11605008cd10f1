/*
 * Stand-in for the channel SDK com.bbbtgo.supersdk, which no registry serves: a sign-in and
 * billing service, not rebuilt here. Only the members that Chudian calls.
 */
package com.bbbtgo.supersdk.common.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bbbtgo.supersdk.common.bean.PayInfoBean;
import com.bbbtgo.supersdk.common.bean.RoleInfoBean;
import com.bbbtgo.supersdk.common.callback.ISdkLoginCallback;
import com.bbbtgo.supersdk.common.callback.ISdkPayCallback;
import com.bbbtgo.supersdk.common.callback.ISdkStateChangeCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Login always succeeds with a user id and token issued here; the birth date it hands on comes
 * from the system property chudian.birthdate (yyyyMMdd) when that is set. Pay always answers
 * unpaid. Every other hook only keeps what it is given, in KEPT under its own name.
 */
public final class ChudianSDK {

    public static final Map<String, Object> KEPT = new HashMap<>();

    private static ISdkStateChangeCallback stateChangeCallback;

    private static int lastUid;

    private ChudianSDK() {
    }

    public static void onActivityCreate(Activity activity) {
        KEPT.put("onActivityCreate", activity);
    }

    public static void onActivityStart(Activity activity) {
        KEPT.put("onActivityStart", activity);
    }

    public static void onActivityRestart(Activity activity) {
        KEPT.put("onActivityRestart", activity);
    }

    public static void onActivityResume(Activity activity) {
        KEPT.put("onActivityResume", activity);
    }

    public static void onActivityPause(Activity activity) {
        KEPT.put("onActivityPause", activity);
    }

    public static void onActivityStop(Activity activity) {
        KEPT.put("onActivityStop", activity);
    }

    public static void onActivityDestroy(Activity activity) {
        KEPT.put("onActivityDestroy", activity);
    }

    public static void onActivityBackPressed(Activity activity) {
        KEPT.put("onActivityBackPressed", activity);
    }

    public static void onActivityNewIntent(Activity activity, Intent intent) {
        KEPT.put("onActivityNewIntent", intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        KEPT.put("onActivityResult", data);
    }

    public static void setStateChangeCallback(ISdkStateChangeCallback callback) {
        stateChangeCallback = callback;
    }

    public static void setRoleInfo(RoleInfoBean roleInfo, boolean isCreate) {
        KEPT.put("setRoleInfo", roleInfo);
    }

    public static void login(Activity activity, ISdkLoginCallback callback) {
        Bundle bundle = new Bundle();
        String birthdate = System.getProperty("chudian.birthdate");
        if (birthdate != null) {
            bundle.putString("cd_key_birthdate", birthdate);
        }
        callback.onLoginSuccess(String.valueOf(++lastUid), UUID.randomUUID().toString(), bundle);
    }

    public static void logout(Activity activity) {
        if (stateChangeCallback != null) {
            stateChangeCallback.onLogout();
        }
    }

    public static void pay(Activity activity, PayInfoBean payInfo, ISdkPayCallback callback) {
        KEPT.put("pay", payInfo);
        callback.onPayFailed("unpaid: no billing service in this build");
    }

    public static void exit(Activity activity, Object exitCallback) {
        KEPT.put("exit", activity);
    }
}
