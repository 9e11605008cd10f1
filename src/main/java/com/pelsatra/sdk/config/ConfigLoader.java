/*
 * Loads SDK settings from an encrypted app asset, decrypts it, parses it as JSON and exposes the
 * values through getters. create builds an instance and loads at once, and loadState records the
 * outcome: 0 not loaded, 1 no readable asset, 2 loaded, 3 read or parse failure. The string
 * getters retry loading whenever the state is 0 or 3. Two assets are tried in turn, and the first
 * that decrypts to non-empty text picks the key prefix used for every JSON lookup.
 */
package com.pelsatra.sdk.config;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.app.SquirrelApplication;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import sdk.base.core.utils.CryptoUtil;

public class ConfigLoader {

    private String cdnHost;
    private String appId;

    private String gatewayUrl;
    private String backupUrl;
    private String fallbackUrl;
    private String signature;

    private int  loadState;

    private String bridgeClassName;

    /**
     * Holds every JSON entry whose key begins with the prefix plus a fixed marker, stored under
     * its full key name.
     */
    private final HashMap<String, String> extraParams = new HashMap<>();

    private static final String KEY_CDN_HOST     = StringDecoder.decode("");
    private static final String PREFIX_PRIMARY   = StringDecoder.decode("");
    private static final String PREFIX_SECONDARY = StringDecoder.decode("");
    private static final String SUFFIX_APP_ID    = StringDecoder.decode("");
    private static final String KEY_GATEWAY_URL  = StringDecoder.decode("");
    private static final String KEY_BACKUP_URL   = StringDecoder.decode("");
    private static final String KEY_FALLBACK_URL = StringDecoder.decode("");
    private static final String KEY_SIGNATURE    = StringDecoder.decode("");


    /**
     * Private so instances come only from create; if loading fails, getters return these defaults:
     * decoded values for cdnHost and appId and empty strings for the rest.
     */
    private ConfigLoader() {
        cdnHost = StringDecoder.decode("");
        appId = StringDecoder.decode("");
        gatewayUrl = "";
        backupUrl = "";
        fallbackUrl = "";
        signature = "";
        loadState = 0;
    }

    public static ConfigLoader create() {
        ConfigLoader result = new ConfigLoader();
        result.loadConfig();
        return result;
    }

    private void loadConfig() {
        String decryptedData;
        try {
            // Clearing first keeps a reload from mixing in entries left by an earlier, possibly
            // partial, attempt.
            extraParams.clear();
            // A null or empty result, including any read or decrypt error, falls through to the
            // second asset and its own prefix.
            decryptedData = readAssetDecrypted(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            String prefix = null;
            if (!TextUtils.isEmpty(decryptedData)) {
                prefix = PREFIX_PRIMARY;
            } else {
                decryptedData = readAssetDecrypted(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
                if (!TextUtils.isEmpty(decryptedData)) {
                    prefix = PREFIX_SECONDARY;
                }
            }
            // prefix is set only together with non-empty data, so this means neither asset gave
            // text; state 1 keeps the defaults, and the getters do not retry it.
            if (TextUtils.isEmpty(decryptedData) || TextUtils.isEmpty(prefix)) {
                loadState = 1;
                return;
            }

            // getString throws when a key is missing, so any absent required key ends the load in
            // state 3, with values from setters that already ran kept.
            JSONObject json = new JSONObject(decryptedData);

            setAppId(json.getString(prefix + SUFFIX_APP_ID));

            setGatewayUrl(json.getString(prefix + KEY_GATEWAY_URL));
            setBackupUrl(json.getString(prefix + KEY_BACKUP_URL));
            setFallbackUrl(json.getString(prefix + KEY_FALLBACK_URL));
            setSignature(json.getString(prefix + KEY_SIGNATURE));

            Iterator<String> it = json.keys();
            while(it.hasNext()) {
                String key = it.next();
                if(key.startsWith(prefix + StringDecoder.decode(""))) {
                    extraParams.put(key, json.getString(key));
                }
            }

            // Runs after setAppId so that an empty host also resets appId; if setAppId reset
            // cdnHost, this call overwrites it with the JSON value.
            setCdnHost(json.getString(prefix + KEY_CDN_HOST));
            // Reached only when every getString above succeeded.
            loadState = 2;
        } catch (Exception e) {
            loadState = 3;
        }
    }

    /**
     * Reloads only when never loaded (0) or when the last attempt threw (3); states 1 and 2 return
     * the stored field as is, and the other string getters follow the same rule.
     */
    public String getCdnHost() {
        if(loadState==0 || loadState == 3) {
            loadConfig();
        }
        return cdnHost;
    }

    public String getAppId() {
        if(loadState==0 || loadState == 3) {
            loadConfig();
        }
        return appId;
    }

    public String getGatewayUrl() {
        if(loadState==0 || loadState == 3) {
            loadConfig();
        }
        return gatewayUrl;
    }

    public String getBackupUrl() {
        if(loadState==0 || loadState == 3) {
            loadConfig();
        }
        return backupUrl;
    }

    public String getFallbackUrl() {
        if(loadState==0 || loadState == 3) {
            loadConfig();
        }
        return fallbackUrl;
    }

    public String getSignature() {
        if(loadState==0 || loadState == 3) {
            loadConfig();
        }
        return signature;
    }

    /**
     * Returns the live map without reloading, so it reflects the latest load attempt and any
     * change a caller makes lands in this instance.
     */
    public HashMap<String, String> getExtraParams() {
        return extraParams;
    }

    /**
     * Public, unlike the other setters. An empty value, or one equal to a fixed decoded value,
     * restores both appId and cdnHost to their defaults, so the two are reset together.
     */
    public void setAppId(String appId) {
        if(TextUtils.isEmpty(appId) || StringDecoder.decode("").equals(appId)) {
            this.appId = StringDecoder.decode("");
            this.cdnHost = StringDecoder.decode("");
        } else {
            this.appId = appId;
        }
    }

    /**
     * Mirrors setAppId: an empty host resets both the host and appId to their defaults.
     */
    private void setCdnHost(String cdnHost) {
        if(TextUtils.isEmpty(cdnHost)) {
            this.cdnHost = StringDecoder.decode("");
            this.appId = StringDecoder.decode("");
        } else {
            this.cdnHost = cdnHost;
        }
    }

    /**
     * TextUtils.isEmpty covers null as well, so null and empty both become "" and the URL and
     * signature getters never return null.
     */
    private void setGatewayUrl(String gatewayUrl) {
        if(TextUtils.isEmpty(gatewayUrl)) {
            this.gatewayUrl = "";
        } else {
            this.gatewayUrl = gatewayUrl;
        }
    }

    private void setBackupUrl(String backupUrl) {
        if(TextUtils.isEmpty(backupUrl)) {
            this.backupUrl = "";
        } else {
            this.backupUrl = backupUrl;
        }
    }

    private void setFallbackUrl(String fallbackUrl) {
        if(TextUtils.isEmpty(fallbackUrl)) {
            this.fallbackUrl = "";
        } else {
            this.fallbackUrl = fallbackUrl;
        }
    }

    private void setSignature(String signature) {
        if(TextUtils.isEmpty(signature)) {
            this.signature = "";
        } else {
            this.signature = signature;
        }
    }


    /**
     * Opens the named asset through the SquirrelApplication context, sizes the buffer from
     * available(), reads once, decrypts with key k and salt, then builds a string with a decoded
     * charset name; any exception, including a missing asset, returns null.
     */
    private String readAssetDecrypted(String file, String k, String salt) {
        try {
            AssetManager am = SquirrelApplication.getContext().getAssets();
            InputStream is = am.open(file);
            byte[] bytes = new byte[is.available()];
            is.read(bytes);
            byte[] clearData = CryptoUtil.decryptBytes(bytes, k, salt);
            return new String(clearData, StringDecoder.decode(""));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Not set by loadConfig; it stays null until setBridgeClassName is called.
     */
    public String getBridgeClassName() {
        return bridgeClassName;
    }

    public void setBridgeClassName(String bridgeClassName) {
        this.bridgeClassName = bridgeClassName;
    }
}
