package com.syrenor.plugin.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.syrenor.plugin.model.ChannelUserInfo;
import com.syrenor.plugin.model.OrderInfo;
import com.syrenor.plugin.model.RoleInfo;

import java.util.Map;

/**
 * What the game calls on a channel bridge: account, payment, role report and the host activity's
 * lifecycle.
 */
public interface ApolloBridge {

    void applicationOnCreate(Application application);

    void setCallback(ApolloBridgeCallback callback);

    void init(Activity activity, String channel, String orientation, Map params);

    void login();

    void logout();

    void switchAccount();

    void exit();

    void recharge();

    void showToolbar();

    void hideToolbar();

    void report(RoleInfo roleInfo);

    void pay(OrderInfo orderInfo, String did);

    void pay(OrderInfo orderInfo, String roleInfo, String did);

    ChannelUserInfo getUserInfo();

    String getSdkVersion();

    String getSdkBuild();

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    boolean onBackPressed(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);
}
