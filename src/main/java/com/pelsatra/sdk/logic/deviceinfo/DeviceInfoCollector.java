/*
 * Builds one flat string map. It takes the product code, channel app id, SDK version, version code
 * and cached user id from the SquirrelHandler singleton, the model and API level from Build, and
 * the package name and MAC address from the application context. It then adds the current time in
 * milliseconds and the caller's value. Every entry passes through put, which replaces null with an
 * empty string and, when asked, encrypts the value with one decoded key.
 */
package com.pelsatra.sdk.logic.deviceinfo;

import android.content.Context;
import android.os.Build;

import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.app.SquirrelApplication;
import com.pelsatra.sdk.logic.SquirrelHandler;

import java.util.HashMap;
import java.util.Map;

import sdk.base.core.utils.CryptoUtil;
import sdk.base.core.utils.DeviceUtil;

/**
 * The parameters every report request carries: the game's product, the super SDK's version, the
 * device and the given value; with {@code encrypted} each value is encrypted.
 */
public class DeviceInfoCollector {

    public static Map<String, String> collectDeviceInfo(String value, boolean encrypted) {
        final SquirrelHandler handler = SquirrelHandler.getInstance();
        final Context context = SquirrelApplication.getContext();
        final Map<String, String> params = new HashMap<String, String>();
        put(params, StringDecoder.decode(""), handler.getStoredProductCode(), encrypted);
        put(params, StringDecoder.decode(""), handler.getChannelConfig().getAppId(), encrypted);
        put(params, StringDecoder.decode(""), handler.getSdkVersion(), encrypted);
        put(params, StringDecoder.decode(""), String.valueOf(SquirrelHandler.getVersionCode()), encrypted);
        put(params, StringDecoder.decode(""), handler.getCachedUserId(), encrypted);
        put(params, StringDecoder.decode(""), Build.MODEL, encrypted);
        put(params, StringDecoder.decode(""), String.valueOf(Build.VERSION.SDK_INT), encrypted);
        // Without an application context, the package-name and MAC entries are left out of the map
        // entirely rather than sent empty.
        if (context != null) {
            put(params, StringDecoder.decode(""), context.getPackageName(), encrypted);
            put(params, StringDecoder.decode(""), DeviceUtil.getMacAddress2(context), encrypted);
        }
        // Read at call time, so two calls a millisecond apart give maps that differ in this entry.
        put(params, StringDecoder.decode(""), String.valueOf(System.currentTimeMillis()), encrypted);
        put(params, StringDecoder.decode(""), value, encrypted);
        return params;
    }

    private static void put(Map<String, String> params, String key, String value, boolean encrypted) {
        // Null is replaced before encryption, so the encryptor is never handed null and the map
        // holds no null plain value.
        if (value == null) {
            value = "";
        }
        params.put(key, encrypted ? CryptoUtil.encryptWithKey(value, StringDecoder.decode("")) : value);
    }
}
