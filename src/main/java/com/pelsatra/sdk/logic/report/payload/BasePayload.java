package com.pelsatra.sdk.logic.report.payload;

import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.common.SdkHelper;
import com.pelsatra.sdk.logic.SquirrelHandler;
import com.pelsatra.sdk.logic.deviceinfo.DeviceInfoCollector;
import com.pelsatra.sdk.logic.dialog.ExitDialogHandler;
import com.pelsatra.sdk.logic.dialog.ResponseHandler;

import java.util.LinkedList;
import java.util.Map;

import app.crypto.config.StringKeys;
import lib.common.core.http.impl.DefaultSignatureBuilder;
import lib.common.core.http.request.RequestBuilder;
import app.net.request.ResponseCallback;
import lib.common.core.http.sign.SignatureBuilder;
import lib.common.core.http.sign.SigningConfig;
import sdk.base.core.utils.CryptoUtil;
import sdk.base.core.utils.ValueUtil;

public class BasePayload extends RequestBuilder implements SigningConfig {
    private static final String KEY_PRIMARY = CryptoUtil.decryptDes(StringDecoder.decode(""),
            StringDecoder.decode(""));
    private static final String KEY_SECONDARY = CryptoUtil.decryptDes(StringDecoder.decode(""),
            StringDecoder.decode(""));
    private static final String KEY_TERTIARY = CryptoUtil.decryptDes(StringDecoder.decode(""),
            StringDecoder.decode(""));
    private static final String KEY_QUATERNARY = CryptoUtil.decryptDes(StringDecoder.decode(""),
            StringDecoder.decode(""));

    @Override
    public String getScheme() {
        return StringDecoder.decode("");
    }

    @Override
    public Map<String, String> buildParams() {
        final String baseUrl = getBaseUrl();
        if (ValueUtil.isValidUrl(baseUrl)) {
            return DeviceInfoCollector.collectDeviceInfo(getSignedValue(), isEncrypted());
        }

        return DeviceInfoCollector.collectDeviceInfo(getSignedValue(), true);
    }

    public String getSignedValue() {
        return "";
    }

    @Override
    public String getBaseUrl() {
        return null;
    }

    @Override
    public LinkedList<ResponseCallback> getCallbacks() {
        return new LinkedList<ResponseCallback>() {{
            push(new ResponseHandler());
            push(new ExitDialogHandler());
        }};
    }

    @Override
    public SignatureBuilder createSignatureBuilder() {
        return new DefaultSignatureBuilder();
    }

    @Override
    public String getKey() {
        return StringDecoder.decode("");
    }

    @Override
    public String getSecretKey() {
        final SquirrelHandler handler = SquirrelHandler.getInstance();
        return handler.getAppSecret();
    }

    @Override
    public String getKeyName() {
        final String token = SdkHelper.getToken();
        if (ValueUtil.isValidUrl(token)) {
            return token;
        }
        return StringKeys.DEFAULT_KEY_NAME;
    }

    @Override
    public String getNonce() {
        return SquirrelHandler.getInstance().getNonceSeed();
    }

    @Override
    public SigningConfig getSigningConfig() {
        return this;
    }

    protected boolean isEncrypted() {
        return false;
    }
}
