/*
 * Gives every IAdvertisePutting callback an empty default, so a subclass overrides only the hooks
 * it needs. Lifecycle, login, event, role and user-id calls do nothing, and getDeviceId returns
 * null. The only state is the IAdvertiseDevice passed to setAdvertiseDevice, which getOpenId reads
 * and which stays null until that call. A static helper reads a text asset, such as a PEM key,
 * into a string.
 */
package com.selbenix.android.sdk.advertising;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.selbenix.android.sdk.advertising.bean.AdvertseRoleInfo;
import com.selbenix.android.sdk.advertising.listener.IAdvertiseDevice;
import com.selbenix.android.sdk.advertising.listener.IAdvertisePutting;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public abstract class BaseAdvertisePutting implements IAdvertisePutting {

    protected IAdvertiseDevice advertiseDevice;

    @Override
    public void applicationCreate(Application application,String appId, String appKey,String channel, Map<String, String> params) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onEventLogin() {

    }

    @Override
    public void onEvent(String key, Map<String, String> params) {

    }

    @Override
    public void onReportRoleInfo(AdvertseRoleInfo roleInfo) {

    }

    @Override
    public void setUserUniqueId(String channelId) {

    }

    @Override
    public void setAdvertiseDevice(IAdvertiseDevice advertiseDevice) {
        this.advertiseDevice = advertiseDevice;
    }

    @Override
    public String getDeviceId() {
        // Null means no device id is known; a subclass that can supply one overrides this.
        return null;
    }

    /**
     * Returns an empty string rather than null while no device has been set, so callers can
     * compare the result without a null check.
     */
    protected String getOpenId() {
        if(advertiseDevice != null) {
            return advertiseDevice.getOpenId();
        }
        return "";
    }

    /**
     * A null or empty name returns "" without touching the assets, and a failure to open the asset
     * also ends in "". Each line gets a '\n', so "a\r\nb" comes back as "a\nb\n". Bytes are
     * decoded with the platform default charset.
     */
    protected static String loadPemFromAssetFile(Context context, String assetName) {
        if(TextUtils.isEmpty(assetName)) {
            return "";
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            // Read the asset line by line, keeping line breaks.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            try {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line).append('\n');
                }
            } catch (Exception e) {
                // A read error ends the loop, but the text gathered so far is still returned.
                e.printStackTrace();
            }
            bufferedReader.close();
            return builder.toString();
        } catch (Exception e) {

        }
        return "";
    }
}
