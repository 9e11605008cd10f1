/*
 * Declares what one advertising platform adapter receives. Setup comes in two calls: one with the
 * Application, and one with an Activity plus a flag for requesting permissions. After that come
 * the Activity's resume and pause, then reports of login, register, purchase, role info and
 * free-form key/value events. isFunctionSupported lets a caller ask, for each AdvertiseEvent,
 * whether the adapter handles it.
 */
package com.selbenix.android.sdk.advertising.listener;

import android.app.Activity;
import android.app.Application;

import com.selbenix.android.sdk.advertising.bean.AdvertiseEvent;
import com.selbenix.android.sdk.advertising.bean.AdvertsePurchase;
import com.selbenix.android.sdk.advertising.bean.AdvertseRoleInfo;

import java.util.Map;

/**
 * An advertising platform the SDK reports its events to. Absent from the first commit: written
 * from its callers.
 */
public interface IAdvertisePutting {

    void applicationCreate(Application application, String appId, String appKey, String channel, Map<String, String> params);

    void init(Activity activity, String appId, String appKey, String channel, boolean requestPermission, Map<String, String> params);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onEventLogin();

    void onEventRegister();

    void onEventPurchase(AdvertsePurchase purchase);

    void onEvent(String key, Map<String, String> params);

    void onReportRoleInfo(AdvertseRoleInfo roleInfo);

    void setUserUniqueId(String userId);

    /**
     * Gives the adapter the IAdvertiseDevice it can ask for the device's open id.
     */
    void setAdvertiseDevice(IAdvertiseDevice advertiseDevice);

    String getDeviceId();

    boolean isFunctionSupported(AdvertiseEvent event);
}
