/*
 * Builds the fingerprint JSON from a shadowed TelephonyManager and checks its fields. An all-zero
 * device id gives way to a random 32-digit hex id kept in the "smc_device_info" preferences and
 * reused by the next fingerprint. Subscriber id, phone number, model, brand and two fixed labels
 * are copied as they are.
 */
package com.zaltedex.express.smc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The device fingerprint the express pay sends: ids from the SIM slots or the phone, else a kept random id. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void fingerprintFields() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The permission is granted so that the telephony reads below are allowed.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // an all-zero device id is no id
        shadowOf(telephony).setDeviceId("000000000000000");
        // Only one subscriber id is set, so imsi1 gets it and imsi2 is left empty.
        shadowOf(telephony).setSubscriberId("460001234567890");
        shadowOf(telephony).setLine1Number("13800000000");

        JSONObject json = DeviceInfo.getInstance(activity).toJson();

        String imei = json.getString("imei");
        // The imei is 32 lowercase hex digits, not the zero device id set above.
        assertTrue(imei.matches("[0-9a-f]{32}"));
        // The id is stored under "imei" in the "smc_device_info" preferences.
        assertEquals(imei, activity.getSharedPreferences("smc_device_info", Context.MODE_PRIVATE).getString("imei", ""));
        // kept: the next fingerprint has the same id
        assertEquals(imei, DeviceInfo.getInstance(activity).toJson().getString("imei"));
        assertEquals("460001234567890", json.getString("imsi1"));
        assertEquals("", json.getString("imsi2"));
        assertEquals("13800000000", json.getString("phoneNo1"));
        // Model and brand are taken from Build as they are.
        assertEquals(Build.MODEL, json.getString("model"));
        assertEquals(Build.BRAND, json.getString("brand"));
        assertEquals("ExpressSMC_Android", json.getString("TerminalType"));
        assertEquals("Android_SDK_V1.0.4", json.getString("AcquireFrom"));
    }
}
