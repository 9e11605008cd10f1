/*
 * Reads the channel configuration packaged with the app and exposes its IDs, version and key
 * strings. createConfig builds an instance whose constructor fills defaults, then loadConfig runs.
 * loadConfig tries an APK entry and then a classpath resource holding encrypted text, and only if
 * both are empty falls back to a second pair of locations whose content is parsed as plain JSON.
 * Parsed values pass through private setters that may swap a matching constant for a replacement.
 * result records whether loading ended with defaults, success or failure, and each getter reloads
 * when its field is null or result is 0.
 */
package com.zenranor.android.sdk.entity;

import android.text.TextUtils;

import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.CryptoUtil;
import com.pelsatra.sdk.StringDecoder;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.android.main.util.ApkResourceReader;

import org.json.JSONObject;

/**
 * 渠道配置
 */

public class ChannelConfig {

    /**
     * 版本
     */
    private String appVer;

    /**
     * 版本名称
     */
    private String appVerNo;

    /**
     * 密钥
     */
    private String mgKey;

    private String appSc;
    private String appSign;

    /**
     * 渠道 ID
     */
    private String chId;

    /**
     * 推广 ID
     */
    private String promoteId;

    /**
     * 签名 ID
     */
    private String signId;

    /**
     * 读取到配置但无效或解析失败
     */
    public static final int FAILURE = 3;

    /**
     * 未读取到配置，使用默认值
     */
    public static final int DEFAULT = 1;

    /**
     * 读取并解析配置成功
     */
    public static final int SUC = 2;

    /**
     * Starts at DEFAULT; every loadConfig run overwrites it with one of the three constants above.
     */
    private int result = DEFAULT;

    /**
     * Private, so instances come only through createConfig. The values set here stay in place
     * whenever loading finds no usable text or fails before the setters run.
     */
    private ChannelConfig() {
        chId = StringDecoder.decode("");
        signId = StringDecoder.decode("");
        promoteId = StringDecoder.decode("");

        appVer = StringDecoder.decode("");
        appVerNo = StringDecoder.decode("");
        mgKey = "";
        appSc = "";
        appSign = "";
    }

    /**
     * 创建并加载新的配置
     */
    public synchronized static ChannelConfig createConfig() {

        ChannelConfig config = new ChannelConfig();
        config.loadConfig();
        return config;
    }

    /**
     * Synchronized so a reload triggered by a getter cannot interleave with another load on the
     * same instance.
     */
    private synchronized void loadConfig() {
        String text = null;
        try {
            // Exceptions are swallowed so that a missing or unreadable APK entry simply falls
            // through to the classpath lookup below.
            text = ApkResourceReader.readApkEntry(AppContext.getContext(),
                    StringDecoder.decode(""));
        } catch (Exception ex) {
            // Do nothing
        }
        if (ValueUtil.isEmpty(text)) {
            text = ApkResourceReader
                    .readClasspathResource(StringDecoder.decode(""));
        }
        // 是否需要解析 JSON
        boolean parsable;
        // The backup pair is tried only when neither primary source gave text. Backup text is
        // marked parsable without being decrypted.
        if (ValueUtil.isEmpty(text)) {
            // 读取备用配置，其内容不经解密直接解析
            try {
                text = ApkResourceReader.readApkEntry(AppContext.getContext(),
                        StringDecoder.decode(""));
            } catch (Exception ex) {
                // Do nothing
            }
            if (ValueUtil.isEmpty(text)) {
                text = ApkResourceReader
                        .readClasspathResource(StringDecoder.decode(""));
            }
            parsable = true;
        } else {

            // Surrounding whitespace is removed before decryption, and the equality check below
            // compares against the trimmed text.
            text = text.trim();

            // 解密结果与原文相同时视为无效配置
            String result = CryptoUtil
                    .decryptBytesToString(text, StringDecoder.decode(""));
            // A decryption that returns its input unchanged counts as unusable, so the load ends
            // as FAILURE instead of parsing that text.
            parsable = !text.equals(result);
            text = result;
        }
        // Empty final text, for example when all four sources are empty, leaves the constructor
        // defaults in place and sets DEFAULT.
        if (ValueUtil.hasText(text)) {
            if (parsable) {
                try {
                    JSONObject json = new JSONObject(text);

                    final String CHANNEL_ID = StringDecoder.decode("");
                    final String SIGN_ID = StringDecoder.decode("");
                    final String PROMOTE_ID = StringDecoder.decode("");
                    final String MS_KEY = StringDecoder.decode("");;
                    final String VERSION = StringDecoder.decode("");
                    final String VERSION_NO = StringDecoder.decode("");

                    // optLong returns 0 for a missing or non-numeric key, so an absent channel id
                    // reaches setChId as the string "0" through String.valueOf.
                    long chId = json.optLong(CHANNEL_ID);
                    long signId = json.optLong(SIGN_ID);
                    long promoteId = json.optLong(PROMOTE_ID);
                    long appVer = json.optLong(VERSION);
                    // optString returns an empty string for a missing key, so these values are
                    // never null.
                    String appVerNo = json.optString(VERSION_NO);
                    String mgKey = json.optString(MS_KEY);
                    String appSc = json.optString(StringDecoder.decode(""));
                    String appSign = json.optString(StringDecoder.decode(""));

                    setChId(String.valueOf(chId));
                    setSignId(String.valueOf(signId));
                    setPromoteId(String.valueOf(promoteId));

                    setMgKey(mgKey);
                    setAppVer(String.valueOf(appVer));
                    setAppVerNo(appVerNo);
                    setAppSC(appSc);
                    setAppSign(appSign);

                    // SUC is set only after every setter above has run.
                    result = SUC;

                } catch (Exception ex) {
                    // Malformed JSON throws in the JSONObject constructor before any setter runs,
                    // so the fields keep their constructor defaults.
                    result = FAILURE;
                }
            } else {
                result = FAILURE;
            }
        } else {
            result = DEFAULT;
        }

    }

    /**
     * Like the other private setters below, this replaces the incoming value with a second
     * constant when it equals a first one, and otherwise stores it unchanged.
     */
    private void setAppVer(String appVer) {
        if (StringDecoder.decode("").equals(appVer)) {
            appVer = StringDecoder.decode("");
        }

        this.appVer = appVer;
    }

    private void setAppVerNo(String appVerNo) {
        if (StringDecoder.decode("").equals(appVerNo)) {
            appVerNo = StringDecoder.decode("");
        }

        this.appVerNo = appVerNo;
    }

    private void setChId(String chId) {
        if (StringDecoder.decode("").equals(chId)) {
            chId = StringDecoder.decode("");
        }

        this.chId = chId;
    }

    private void setMgKey(String mgKey) {
        if (StringDecoder.decode("").equals(getMgKey())) {
            mgKey = "";
        }

        this.mgKey = mgKey;
    }

    private void setPromoteId(String promoteId) {
        if (StringDecoder.decode("").equals(promoteId)) {
            promoteId = StringDecoder.decode("");
        }

        this.promoteId = promoteId;
    }

    private void setSignId(String signId) {
        if (StringDecoder.decode("").equals(signId)) {
            signId = StringDecoder.decode("");
        }

        this.signId = signId;
    }

    /**
     * When the field is null or result equals 0, loadConfig runs again and re-reads every source
     * before the field is returned; the other getters below follow the same pattern.
     */
    public String getAppSC() {
        if (appSc == null || result == 0) {
            loadConfig();
        }

        return appSc;
    }

    public String getAppSign() {
        if (appSign == null || result == 0) {
            loadConfig();
        }

        return appSign;
    }

    public String getAppVer() {
        if (appVer == null || result == 0) {
            loadConfig();
        }
        return appVer;
    }

    public String getAppVerNo() {
        if (appVerNo == null || result == 0) {
            loadConfig();
        }
        return appVerNo;
    }

    public String getChId() {
        if (chId == null || result == 0) {
            loadConfig();
        }
        return chId;
    }

    public String getMgKey() {
        if (mgKey == null || result == 0) {
            loadConfig();
        }
        return mgKey;
    }

    public String getPromoteId() {
        if (promoteId == null || result == 0) {
            loadConfig();
        }
        return promoteId;
    }

    /**
     * Reports the outcome of the most recent load and never triggers a load itself. The only
     * values ever assigned are DEFAULT, SUC and FAILURE.
     */
    public int getResult() {
        return result;
    }

    public String getSignId() {
        if (signId == null || result == 0) {
            loadConfig();
        }
        return signId;
    }

    /**
     * Null or empty input is stored as an empty string, so this setter never leaves appSc null and
     * getAppSC never reloads because of it.
     */
    public void setAppSC(String appSC) {
        if (!TextUtils.isEmpty(appSC)) {
            this.appSc = appSC;
        } else {
            this.appSc = "";
        }
    }

    /**
     * Same rule as setAppSC: null or empty input becomes an empty string.
     */
    public void setAppSign(String appSign) {
        if (!TextUtils.isEmpty(appSign)) {
            this.appSign = appSign;
        } else {
            this.appSign = "";
        }
    }
}
