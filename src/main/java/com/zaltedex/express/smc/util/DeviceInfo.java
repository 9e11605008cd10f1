/*
 * Collects device identifiers into JSON through one lazily created instance. The constructor takes
 * system services, a preferences file and a DualSimAgent from the first Activity given. toJson
 * prefers values from SIM slots 0 and 1 and falls back to TelephonyManager, and for the device id
 * to a random id kept in preferences. It then adds model, brand and fixed labels.
 */
package com.zaltedex.express.smc.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quararex.youni.dualsim.DualSimAgent;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    private TelephonyManager telephonyManager;

    private WifiManager wifiManager;

    private static DeviceInfo instance = null;

    private SharedPreferences preferences;

    private DualSimAgent dualSimAgent;

    /**
     * Not synchronized; after the first call the context argument is ignored.
     */
    public static DeviceInfo getInstance(Activity context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    private DeviceInfo(Activity context) {

        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        preferences = context.getSharedPreferences("smc_device_info", Context.MODE_PRIVATE);
        dualSimAgent = new DualSimAgent(context);
        if (dualSimAgent.isSupportedDualSim()) {
            FileLogger.log("MobileHelper double cards");
        }
    }

    /**
     * Uses the telephony id when it is non-empty and not all zeros. Otherwise it returns a random
     * UUID without dashes, created and committed on first need, so later calls return the same
     * value until the preferences are cleared.
     */
    private String getImei() {
        String imei = telephonyManager.getDeviceId();
        boolean valid = isNonZeroId(imei);

        if (!TextUtils.isEmpty(imei) && valid) {
            return imei;
        }

        if (TextUtils.isEmpty(imei) || !valid) {
            String imeiCache = preferences.getString("imei", "");
            if ("".equals(imeiCache)) {
                imei = UUID.randomUUID().toString().replaceAll("-", "");
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("imei", imei);
                editor.commit();
            } else {
                imei = preferences.getString("imei", "");
            }
        }
        return imei;
    }

    private String getWifiMac() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * The device id comes from slot 0, then slot 1, then getImei. IMSI and phone number fields are
     * cross-checked between slots.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        String imei = dualSimAgent.getDeviceId(0);
        if (RegisterCache.isEmpty(imei)) {
            imei = dualSimAgent.getDeviceId(1);
            if (RegisterCache.isEmpty(imei)) {
                imei = getImei();
            }
        }
        jsonObject.put("imei", imei);
        jsonObject.put("wifiMac", getWifiMac());
        String imsi1 = dualSimAgent.getSubscriberId(0);
        jsonObject.put("imsi1", null == imsi1 ? "" : imsi1);
        String imsi2 = dualSimAgent.getSubscriberId(1);
        jsonObject.put("imsi2", null == imsi2 ? "" : imsi2);
        // An empty slot 0 IMSI is replaced from TelephonyManager. Otherwise a slot 1 value equal
        // to slot 0 is blanked, so one SIM is not reported twice.
        if (RegisterCache.isEmpty(imsi1)) {
            jsonObject.put("imsi1", null == telephonyManager.getSubscriberId() ? "" : telephonyManager.getSubscriberId());
        } else {
            if (imsi1.equals(imsi2)) {
                jsonObject.put("imsi2", "");
            }
        }
        String line1Number1 = dualSimAgent.getLine1Number(0);
        jsonObject.put("phoneNo1", line1Number1);
        String line1Number2 = dualSimAgent.getLine1Number(1);
        jsonObject.put("phoneNo2", line1Number2);
        // Phone numbers follow the same rule as the IMSIs.
        if (RegisterCache.isEmpty(line1Number1)) {
            jsonObject.put("phoneNo1",
                    telephonyManager.getLine1Number() != null ? telephonyManager.getLine1Number() : "");
        } else {
            if (line1Number1.equals(line1Number2)) {
                jsonObject.put("phoneNo2", "");
            }
        }
        jsonObject.put("model", Build.MODEL);
        jsonObject.put("brand", Build.BRAND);
        jsonObject.put("TerminalType", "ExpressSMC_Android");
        jsonObject.put("AcquireFrom", "Android_SDK_V1.0.4");
        return jsonObject;
    }

    /**
     * True when at least one character is not '0'; "000000", an empty string and null give false.
     */
    private boolean isNonZeroId(String imei) {
        if (!TextUtils.isEmpty(imei)) {
            for (int i = 0; i < imei.length(); i++) {
                char c = imei.charAt(i);
                if (c != '0') {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
