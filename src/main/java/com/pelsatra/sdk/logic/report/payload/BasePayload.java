/*
 * Builds the shared parts of a signed request. RequestBuilder2 and SigningConfig pull the
 * parameters, signing values and response callbacks through the overrides at the bottom, and each
 * of those delegates to a builder method above it. Subclasses mostly override getBaseUrl,
 * buildExtraParams and a few switches. Their buildExtraParams calls super first, so every request
 * map starts from DeviceInfoCollector's output and then gains the subclass fields.
 */
package com.pelsatra.sdk.logic.report.payload;

import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.config.AuthManager;
import com.pelsatra.sdk.logic.SquirrelHandler;
import com.pelsatra.sdk.logic.deviceinfo.DeviceInfoCollector;
import com.pelsatra.sdk.logic.dialog.ExitDialogHandler;
import com.pelsatra.sdk.logic.dialog.ResponseHandler;

import java.util.LinkedList;
import java.util.Map;

import app.crypto.config.StringKeys;
import lib.common.core.http.impl.DefaultSignatureBuilder;
import app.net.request.RequestBuilder2;
import app.net.request.ResponseCallback;
import app.sdk.core.net.base.SignatureBuilder;
import app.sdk.core.net.base.SigningConfig;
import sdk.base.core.utils.CryptoUtil;
import sdk.base.core.utils.ValueUtil;

public class BasePayload extends RequestBuilder2 implements SigningConfig {
    /**
     * Decoded once, when the class loads; KEY_PRIMARY and KEY_SECONDARY are returned by
     * getSecretPrefix and getSecretSuffix.
     */
    private static final String KEY_PRIMARY = CryptoUtil.decryptDes(StringDecoder.decode(""),
            StringDecoder.decode(""));
    private static final String KEY_SECONDARY = CryptoUtil.decryptDes(StringDecoder.decode(""),
            StringDecoder.decode(""));
    private static final String KEY_TERTIARY = CryptoUtil.decryptDes(StringDecoder.decode(""),
            StringDecoder.decode(""));
    private static final String KEY_QUATERNARY = CryptoUtil.decryptDes(StringDecoder.decode(""),
            StringDecoder.decode(""));

    public String getScheme() {
        return StringDecoder.decode("");
    }

    public Map<String, String> buildParams() {
        final String baseUrl = getBaseUrl();
        // isEncrypted decides only when the base URL passes the ValueUtil check; otherwise device
        // info is always collected with encryption set to true.
        if (ValueUtil.isValidUrl(baseUrl)) {
            return DeviceInfoCollector.collectDeviceInfo(getSignedValue(), isEncrypted());
        }

        return DeviceInfoCollector.collectDeviceInfo(getSignedValue(), true);
    }

    /**
     * Empty by default; RealNamePayload returns its user id here, which becomes the first argument
     * to collectDeviceInfo.
     */
    public String getSignedValue() {
        return "";
    }

    @Override
    public String getBaseUrl() {
        return null;
    }

    @Override
    public LinkedList<ResponseCallback> getCallbacks() {
        // push adds at the head of the list, so the final order is ExitDialogHandler first, then
        // ResponseHandler; a new list is built on every call.
        return new LinkedList<ResponseCallback>() {{
            push(new ResponseHandler());
            push(new ExitDialogHandler());
        }};
    }

    public SignatureBuilder createSignatureBuilder() {
        return new DefaultSignatureBuilder();
    }

    @Override
    public String getKey() {
        return StringDecoder.decode("");
    }

    public String getSecretKey() {
        // The secret is read from the SquirrelHandler singleton on each call rather than cached in
        // this object.
        final SquirrelHandler handler = SquirrelHandler.getInstance();
        return handler.getAppSecret();
    }

    public String getKeyName() {
        final String token = AuthManager.getToken();
        // A token that passes the ValueUtil check becomes the key name; any other token falls back
        // to StringKeys.DEFAULT_KEY_NAME.
        if (ValueUtil.isValidUrl(token)) {
            return token;
        }
        return StringKeys.DEFAULT_KEY_NAME;
    }

    public String getNonce() {
        return SquirrelHandler.getInstance().getNonceSeed();
    }

    @Override
    public SigningConfig getSigningConfig() {
        // The payload acts as its own signing config, so the SigningConfig getters below read this
        // same instance.
        return this;
    }

    protected boolean isEncrypted() {
        return false;
    }

    /**
     * Subclasses extend this method: they call super and then put their own fields into the
     * returned map, so that map must accept puts.
     */
    public Map<String, String> buildExtraParams() {
        return buildParams();
    }

    // RequestBuilder2 and SigningConfig ask for the values above under these names

    @Override
    public String getEncodingType() {
        return getScheme();
    }

    @Override
    public SignatureBuilder getSignatureBuilder() {
        return createSignatureBuilder();
    }

    @Override
    public Map<String, String> getParams() {
        return buildExtraParams();
    }

    @Override
    public String getCmd() {
        return getKeyName();
    }

    @Override
    public String getSecret() {
        return getSecretKey();
    }

    @Override
    public String getAppId() {
        return getNonce();
    }

    @Override
    public String getSecretPrefix() {
        return KEY_PRIMARY;
    }

    @Override
    public String getSecretSuffix() {
        return KEY_SECONDARY;
    }
}
