/*
 * Assembles and caches the ApiRequest.Builder for one request from pieces that subclasses supply:
 * base URL, signing config, signature builder, callbacks and encoding type. resolveRequest builds
 * only once, taking the file-upload path for type 1 and the signed path for any other type. Every
 * later call returns that same builder, whatever type is passed. The signed path serialises the
 * header map to JSON, signs it together with the command, and sends the result either as an
 * encoded body or as a single multipart field. The file path instead reads the header map's values
 * as file paths. Many public getters are aliases that forward to the abstract methods or to each
 * other.
 */
package app.net.request;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import app.crypto.StringCipherUtils;
import app.sdk.core.net.base.SignatureBuilder;
import app.sdk.core.net.base.SigningConfig;
import net.rentarex.ApiRequest;
import net.rentarex.ParamSigner;
import sdk.base.core.utils.LowerCaseComparator;
import sdk.base.core.utils.ValueUtil;

/**
 * Subclasses implement the five abstract getters; every other method has an overridable default or
 * is final.
 */
public abstract class RequestBuilder2  {

    // 请求体缓存
    private ApiRequest.Builder cachedRequest = null;
    // Header 缓存
    private Map<String, String> headers = new TreeMap<>(new LowerCaseComparator());
    // 组装原始 URL 并进行签名

    private String buildQueryUrl(SignatureBuilder signatureBuilder, String cmd) {
        // Reads through getHeaders, so a subclass override of that method changes what gets
        // signed.
        Map<String, String> headers = getHeaders();
        // Fallback string used when the header map is null or empty; otherwise it is replaced by
        // the map's JSON.
        String headerStr = StringCipherUtils.decryptWithDefaultKey("");

        if (headers != null && !headers.isEmpty()) headerStr = ParamSigner.toJson(headers);

        // The signed string feeds both the URL path and the payload in buildSignedRequest.
        return signatureBuilder.sign(headerStr, cmd);
    }

    // ---------- 核心逻辑 ----------
    public abstract String getBaseUrl();

    public abstract SigningConfig getSigningConfig();

    public abstract SignatureBuilder getSignatureBuilder();

    public abstract LinkedList<ResponseCallback> getCallbacks();

    public abstract String getEncodingType();

    /**
     * Asks for the signed variant (type 0), but if a file request was cached first, that builder
     * is returned instead.
     */
    public ApiRequest.Builder getRequest() { return resolveRequest(0); }

    public ApiRequest.Builder getRequestBuilder() { return getRequest(); }

    public LinkedList<ResponseCallback> getResponseCallbacks() { return getCallbacks(); }

    public SignatureBuilder getCheckInParams() { return getSignatureBuilder(); }

    public SigningConfig getBodyConfig() { return getSigningConfig(); }

    public SigningConfig getCipherConfig() { return getSigningConfig(); }

    protected final ApiRequest.Builder buildSignedRequest() {
        SigningConfig config = getSigningConfig();
        SignatureBuilder signatureBuilder = getSignatureBuilder();
        ApiRequest.Builder builder = new ApiRequest.Builder();

        // Request Params
        String cmd = config.getCmd();
        // Computed once and reused for the path and a header, so both carry the same token.
        String tokenHeader = ParamSigner.buildToken(signatureBuilder, config);
        String headerAndCmd = buildQueryUrl(signatureBuilder, cmd);
        builder.setPath(ParamSigner.buildUrl(config, getBaseUrl(), tokenHeader, headerAndCmd, signatureBuilder.getSignType()));
        // getRetries, 0 by default, is what goes into setMethod; getRequestCode returns the same
        // number.
        builder.setMethod(getRetries());
        builder.setCustomHeaders(true, StringCipherUtils.decryptWithDefaultKey(""));

        // Add Headers
        HashMap<String, String> heads = new HashMap<>(3);
        heads.put(StringCipherUtils.decryptWithDefaultKey(""),
                        StringCipherUtils.decryptWithDefaultKey(""));
        heads.put(StringCipherUtils.decryptWithDefaultKey(""), tokenHeader);
        if (ValueUtil.isNotEmpty(signatureBuilder.getOptionalHeader())) heads.put(StringCipherUtils.decryptWithDefaultKey(""), signatureBuilder.getOptionalHeader());
        builder.setHeaders(heads);

        // encodeBody decides the transport: a non-null array becomes the raw body, and null falls
        // back to a one-entry multipart form holding the signed string.
        byte[] body = signatureBuilder.encodeBody(headerAndCmd);

        if (body != null) builder.setBody(body);
        else {
            Map<String, String> params = new HashMap<>(1);
            params.put(StringCipherUtils.decryptWithDefaultKey(""), headerAndCmd);

            // Request Params
            builder.setMultipartParams(params);
            // setCustomHeaders is called again here with another fixed string, only on the
            // multipart branch.
            builder.setCustomHeaders(true, StringCipherUtils.decryptWithDefaultKey(""));
        }

        // Only the signed path sets a URL from the signature builder; buildFileRequest sets a path
        // but no URL.
        builder.setUrl(signatureBuilder.getUrl());
        // 5 * 60 * 1000 = 300000 ms, a five-minute timeout, the same value buildFileRequest uses.
        builder.setTimeoutMs(5 * 60 * 1000);
        builder.setMaxRetries(getMaxRetries());
        return builder;
    }

    protected final ApiRequest.Builder buildFileRequest() {
        SigningConfig config = getSigningConfig();
        SignatureBuilder signatureBuilder = getSignatureBuilder();
        ApiRequest.Builder builder = new ApiRequest.Builder();

        // Request Params
        String tokenHead = ParamSigner.buildToken(signatureBuilder, config);
        // null takes the place of the signed header-and-command string, so this path is built only
        // from config, base URL, token and sign type.
        builder.setPath(ParamSigner.buildUrl(config, getBaseUrl(), tokenHead, null, signatureBuilder.getSignType()));
        builder.setMethod(getRetries());
        builder.setCustomHeaders(true, StringCipherUtils.decryptWithDefaultKey(""));

        // Add Headers
        HashMap<String, String> heads = new HashMap<>(3);
        heads.put(StringCipherUtils.decryptWithDefaultKey(""), StringCipherUtils.decryptWithDefaultKey(""));
        heads.put(StringCipherUtils.decryptWithDefaultKey(""), tokenHead);
        if (ValueUtil.isNotEmpty(signatureBuilder.getOptionalHeader()))
            heads.put(StringCipherUtils.decryptWithDefaultKey(""), signatureBuilder.getOptionalHeader());
        builder.setHeaders(heads);

        Map<String, String> headers = getHeaders();
        if (headers != null && !headers.isEmpty()) {
            // Ordered by the same LowerCaseComparator as the header map.
            Map<String, File> fileMap = new TreeMap<>(new LowerCaseComparator());

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Blank values and paths with no existing file are skipped; for example {"avatar":
                // "/sdcard/a.png"} adds a part only if that file exists.
                if (!TextUtils.isEmpty(entry.getValue())) {
                    File file = new File(entry.getValue());
                    if (file.exists()) fileMap.put(entry.getKey(), file);
                }
            }

            // When nothing matched, setFiles is not called and the request goes out with no file
            // parts.
            if (!fileMap.isEmpty()) builder.setFiles(fileMap);
        }

        builder.setTimeoutMs(5 * 60 * 1000);
        builder.setMaxRetries(getMaxRetries());
        return builder;
    }

    /**
     * Returns the field itself, so callers fill it before the first resolveRequest call; the
     * cached builder keeps whatever was read at build time.
     */
    public Map<String, String> getHeaders() { return headers; }

    public Map<String, String> getBodyParams() { return getHeaders(); }

    // ---------- 通用逻辑 ----------
    public ApiRequest.Builder resolveRequest(int type) {
        // Caches on the first call only; for example resolveRequest(1) followed by
        // resolveRequest(0) returns the file builder both times.
        if (cachedRequest == null) {
            if (type == 1) cachedRequest = buildFileRequest();
            else cachedRequest = buildSignedRequest();
        }
        return cachedRequest;
    }

    public int getRetries() { return 0; }

    public int getRequestCode() { return getRetries(); }

    /**
     * Default 1, read through getRequestMode.
     */
    public int getDefaultMode() { return 1; }

    public int getRequestMode() { return getDefaultMode(); }

    public String getTag() { return getClass().getName(); }

    public boolean isSilent() { return false; }

    public boolean isRawResponseEnabled() { return false; }

    /**
     * Default 1, passed to setMaxRetries by both builders.
     */
    protected int getMaxRetries() { return 1; }

    public boolean isCompressed() { return false; }

    public SigningConfig getRequestPath() { return getSigningConfig(); }
}
