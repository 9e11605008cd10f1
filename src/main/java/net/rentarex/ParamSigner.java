/*
 * Builds signed parameter strings and signed URLs from a SigningConfig; key names and separators
 * come from StringCipherUtils.decryptWithDefaultKey. sortParams copies the config's parameters
 * into a map ordered by LowerCaseComparator. buildSignedQuery joins those parameters into
 * name/value pairs and passes the string and the config secret to a SignatureBuilder.
 * computeSignature joins a given map after adding a timestamp, hashes the lowercased text plus the
 * secret with HexDigest, and appends the digest. buildUrl fills such a map from version code, app
 * id, body digest and extras, then appends the result to the URL; buildToken, buildAuthHeader,
 * buildQuery, buildQueryUrl and buildSignedUrl only delegate to these methods.
 */
package net.rentarex;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.crypto.StringCipherUtils;
import app.sdk.core.net.base.SignatureBuilder;
import app.sdk.core.net.base.SigningConfig;
import sdk.base.core.utils.LowerCaseComparator;
import sdk.base.core.utils.ValueUtil;
import app.sdk.core.common.crypto.HexDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamSigner {

    private static final String decodedValue = StringCipherUtils.decryptWithDefaultKey("");

    /**
     * 按key进行排序
     */
    public static Map<String, String> sortParams(SigningConfig signingConfig) {
        // The TreeMap iterates in comparator order rather than the config's map order. Keys the
        // comparator reports as equal collapse into one entry, with the value from putAll that
        // comes later kept.
        TreeMap<String, String> paramsTree = new TreeMap<>(new LowerCaseComparator());
        paramsTree.putAll(signingConfig.getParams());
        return paramsTree;
    }

    /**
     * 将排序后的参数拼接后进行签名,返回签名结果.
     */
    public static String buildSignedQuery(SignatureBuilder signer, SigningConfig signing) {
        Map<String, String> sortedParamMap = sortParams(signing);
        Set<String> paramNames = sortedParamMap.keySet();
        Iterator<String> iter = paramNames.iterator();
        // Each pair is appended as name, separator, URL-encoded value (left out when
        // ValueUtil.isNotNull rejects it), then a second separator.
        StringBuffer buffer = new StringBuffer();
        String paramName = null;
        String paramValue = null;
        while (iter.hasNext()) {
            paramName = iter.next();
            paramValue = sortedParamMap.get(paramName);
            buffer.append(paramName);
            buffer.append(StringCipherUtils.decryptWithDefaultKey(""));
            if (ValueUtil.isNotNull(paramValue)) {
                // The one-argument URLEncoder.encode uses the platform default charset.
                buffer.append(URLEncoder.encode(paramValue));
            }
            buffer.append(StringCipherUtils.decryptWithDefaultKey(""));
        }
        // Drops only the final character appended, the end of the last separator. With no
        // parameters the buffer is empty, and deleteCharAt(-1) throws
        // StringIndexOutOfBoundsException.
        buffer.deleteCharAt(buffer.length() - 1);
        return signer.sign(buffer.toString(), signing.getSecret());
    }


    public static String buildToken(SignatureBuilder signer, SigningConfig signing) {
        return buildSignedQuery(signer, signing);
    }

    public static String buildAuthHeader(SignatureBuilder signer, SigningConfig signing) {
        return buildSignedQuery(signer, signing);
    }

    public static String buildQuery(Map<String, String> dataMap, SigningConfig signingConfig) {
        return computeSignature(dataMap, signingConfig);
    }

    public static String computeSignature(Map<String, String> dataMap, SigningConfig signingConfig) {

        // Returns "" before the timestamp is added whenever ValueUtil.isEmptyObject reports the
        // map as empty.
        if (ValueUtil.isEmptyObject(dataMap)) return "";

        // This changes the caller's map, so the caller sees the added millisecond timestamp
        // afterward. Because the timestamp is part of the signed text, two calls made in different
        // milliseconds give different signatures.
        dataMap.put(StringCipherUtils.decryptWithDefaultKey(""), String.valueOf(System.currentTimeMillis()));

        Set<String> paramNames = dataMap.keySet();
        Iterator<String> iter = paramNames.iterator();
        StringBuffer buffer = new StringBuffer();
        String paramName = null;
        String paramValue = null;
        while (iter.hasNext()) {
            paramName = iter.next();
            paramValue = dataMap.get(paramName);
            buffer.append(paramName);
            buffer.append(StringCipherUtils.decryptWithDefaultKey(""));
            // Values go in raw, not URL-encoded, and only when ValueUtil.hasText accepts them;
            // empty values still leave the name and both separators.
            if (ValueUtil.hasText(paramValue)) {
                buffer.append(paramValue);
            }
            buffer.append(StringCipherUtils.decryptWithDefaultKey(""));
        }

        buffer.deleteCharAt(buffer.length() - 1);

        //接口签名key
        String secret = signingConfig.getSecretPrefix() + signingConfig.getSecretSuffix();

        //计算后获得的签名字符串
        String sign = HexDigest.digestHex(buffer.toString().toLowerCase() + secret);


        // The digest is computed before the two decrypted strings and the digest itself are
        // appended, so none of them is part of the hashed text.
        return buffer.append(StringCipherUtils.decryptWithDefaultKey("")).append(StringCipherUtils.decryptWithDefaultKey("")).append(sign).toString();
    }

    public static String buildUrl(SigningConfig signingConfig, String url, String body, String appId, int appVersionCode) {
        return buildUrl(signingConfig, url, body, appId, appVersionCode, null);
    }

    /**
     * 构建最终URL
     *
     * @param signingConfig   配置
     * @param url             地址
     * @param body            body
     * @param appId           appId
     * @param appVersionCode  版本号
     * @param additionalQuery 其他参数,如果在计算签名时就使用此类追加，就要填此类参数
     * @return 产生最终地址
     */
    public static String buildUrl(SigningConfig signingConfig, String url, String body, String appId, int appVersionCode, Map<String, String> additionalQuery) {
        // A comparator-ordered map keeps the parameter order, and so the signed text, the same for
        // the same inputs.
        Map<String, String> query = new TreeMap<>(new LowerCaseComparator());

        query.put(StringCipherUtils.decryptWithDefaultKey(""), String.valueOf(appVersionCode));
        query.put(StringCipherUtils.decryptWithDefaultKey(""), signingConfig.getAppId());
        // Only a digest of the body goes into the query; the body itself is not added to the URL.
        query.put(StringCipherUtils.decryptWithDefaultKey(""), HexDigest.digestHex(body));

        // Extra entries are put after the three fixed ones, so an extra with an equal key replaces
        // the fixed value.
        if (null != additionalQuery && !additionalQuery.isEmpty()) {
            Set<Map.Entry<String, String>> entries = additionalQuery.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                query.put(entry.getKey(), entry.getValue());
            }
        }

        // The app id digest is put last and only when ValueUtil.hasText accepts appId; it then
        // overrides any extra with an equal key.
        if (ValueUtil.hasText(appId)) {
            query.put(StringCipherUtils.decryptWithDefaultKey(""), HexDigest.digestHex(appId));
        }

        String finalUrl = null;
        // When the URL already ends with the decrypted suffix, the signed string is appended
        // directly; otherwise a decrypted separator is inserted first.
        if (url.endsWith(StringCipherUtils.decryptWithDefaultKey(""))) {
            finalUrl = url + computeSignature(query, signingConfig);
        } else {
            String sig = computeSignature(query, signingConfig);
            finalUrl = url + StringCipherUtils.decryptWithDefaultKey("") + sig;
        }

        return finalUrl;
    }


    /**
     * 集合数据转json字符串
     */
    public static String toJson(Map<String, String> data) {
        // Returns "" when ValueUtil.isEmptyObject reports the map empty. A JSONException on one
        // entry is printed and that entry is skipped while the rest are still added.
        if (ValueUtil.isEmptyObject(data)) return "";
        Set<String> paramNames = data.keySet();
        Iterator<String> iter = paramNames.iterator();
        JSONObject object = new JSONObject();
        String paramName = null;
        String paramValue = null;
        while (iter.hasNext()) {
            paramName = iter.next();
            paramValue = data.get(paramName);
            try {
                object.put(paramName, paramValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object.toString();
    }

    public static String buildQueryUrl(SignatureBuilder signer, SigningConfig signing) {
        return buildToken(signer, signing);
    }

    public static String buildSignedUrl(SigningConfig signingConfig, String url, String body, String appId, int appVersionCode, Map<String, String> additionalQuery) {
        return buildUrl(signingConfig, url, body, appId, appVersionCode, additionalQuery);
    }
}
