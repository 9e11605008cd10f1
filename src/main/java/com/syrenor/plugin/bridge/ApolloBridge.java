/*
 * Extends the activity callbacks with the operations a game drives on a channel bridge:
 * application setup, init, login, logout, account switch, exit, recharge, toolbar visibility, role
 * reporting and payment. Results go to the ApolloBridgeCallback passed to setCallback. getUserInfo
 * returns the current ChannelUserInfo.
 */
package com.syrenor.plugin.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import com.syrenor.plugin.model.ChannelUserInfo;
import com.syrenor.plugin.model.OrderInfo;
import com.syrenor.plugin.model.RoleInfo;

import java.util.Map;

/**
 * What the game calls on a channel bridge: account, payment and role report, beside the host
 * activity's lifecycle.
 */
public interface ApolloBridge extends ApolloActivityBridge {

    void applicationOnCreate(Application application);

    void setCallback(ApolloBridgeCallback callback);

    /**
     * params is a raw Map, so its key and value types are not checked at compile time.
     */
    void init(Activity activity, String channel, String orientation, Map params);

    void login();

    void logout();

    void switchAccount();

    void exit();

    void recharge();

    void showToolbar();

    void hideToolbar();

    void report(RoleInfo roleInfo);

    void pay(OrderInfo orderInfo, String gameOrderNo);

    void pay(OrderInfo orderInfo, String gameOrderNo, String extParams);

    ChannelUserInfo getUserInfo();

    String getSdkVersion();

    String getSdkBuild();

    void onConfigurationChanged(Configuration newConfig);
}
