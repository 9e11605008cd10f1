/*
 * Holds SDK-wide constants and shared mutable state: JSON key names and prefixes, host and
 * file-name lists, endpoint URLs built from one base, timestamps, and two maps used as
 * process-wide stores. Every string is decoded by StringDecoder during class initialization, so
 * values are ready from first access. Several public names are aliases for the same array or map
 * objects, so a write under one name shows under the others.
 */
package com.pelsatra.sdk.config;

import com.pelsatra.sdk.StringDecoder;

import java.util.HashMap;
import java.util.Map;

import sdk.base.core.utils.CryptoUtil;

public class SdkConstants {
    public static final String KEY_PREFIX   = StringDecoder.decode("");

    public static final String KEY_HOST     = StringDecoder.decode("");

    public static final String KEY_CDN_HOST = StringDecoder.decode("");

    public static final String KEY_SIGNATURE = StringDecoder.decode("");

    public static final String KEY_PATH     = StringDecoder.decode("");

    public static final String KEY_TOKEN    = StringDecoder.decode("");

    public static final String KEY_SESSION  = StringDecoder.decode("");

    public static final String KEY_TIMEOUT  = StringDecoder.decode("");

    public static final String KEY_LANGUAGE = StringDecoder.decode("");

    public static final String KEY_EXTRA    = StringDecoder.decode("");

    /**
     * Mutable statics shared by all callers; they start at 0 and change only when other code
     * assigns them.
     */
    public static long lastSyncTime = 0;

    public static long syncInterval = 0;


    /**
     * The nested class initializes on its own first use, separately from SdkConstants, and decodes
     * its strings then.
     */
    public static final class ConfigKeys {

        private static final String PREFIX_DEVICE = StringDecoder.decode("");

        public static final String PREFIX_HOST = StringDecoder.decode("");


        public static final String PREFIX_APP = StringDecoder.decode("");

        public static final String PREFIX_TOKEN = StringDecoder.decode("");

        public static final String PREFIX_CHANNEL = StringDecoder.decode("");

        public static final String PREFIX_TIMEOUT = StringDecoder.decode("");

        public static final String PREFIX_LANGUAGE = StringDecoder.decode("");

        public static final String PREFIX_EXTRA = StringDecoder.decode("");

        public static final String PREFIX_CDN_HOST = StringDecoder.decode("");

        public static final String PREFIX_PRIMARY = StringDecoder.decode("");

        public static final String PREFIX_SECONDARY = StringDecoder.decode("");

        public static final String PREFIX_BACKUP = StringDecoder.decode("");

        public static final String PREFIX_FALLBACK = StringDecoder.decode("");

        public static final String PREFIX_SIGNATURE = StringDecoder.decode("");


        public static final String PREFIX_SESSION = StringDecoder.decode("");

        public static final String PREFIX_VERSION = StringDecoder.decode("");

        /**
         * Each of these three holds the CryptoUtil.hashString digest of the decoded text, computed
         * once at class initialization, not the text itself.
         */
        public static final String PREFIX_APP_HASH = CryptoUtil.hashString(StringDecoder.decode(""));

        public static final String PREFIX_GATEWAY = CryptoUtil.hashString(StringDecoder.decode(""));

        public static final String PREFIX_USER = CryptoUtil.hashString(StringDecoder.decode(""));
    }

    /**
     * final fixes only the array reference; any caller can still replace the entries.
     */
    public static final String[] HOST_LIST = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
    };

    public static final String[] FILE_NAMES = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    /**
     * final fixes only the references; the maps stay mutable and are shared across the process.
     */
    public static final Map<String, String> CONFIG_CACHE = new HashMap<>();
    public static final Map<String, String> TOKEN_CACHE = new HashMap<>();

    public static final class UrlPaths {
        /**
         * Evaluated once when UrlPaths initializes; every URL below is this base followed by a
         * decoded path, so changing the base moves all the endpoints together.
         */
        private static String buildBaseUrl() {
            return StringDecoder.decode("");
        }

        public static final String BASE_URL = buildBaseUrl();
        public static final String API_URL = BASE_URL + StringDecoder.decode("");
        public static final String LOGIN_URL = BASE_URL + StringDecoder.decode("");
        public static final String REGISTER_URL = BASE_URL + StringDecoder.decode("");
        public static final String LOGOUT_URL = BASE_URL + StringDecoder.decode("");
        public static final String DOWNLOAD_URL = BASE_URL + StringDecoder.decode("");
        public static final String REPORT_URL = BASE_URL + StringDecoder.decode("");
        public static final String UPLOAD_URL = BASE_URL + StringDecoder.decode("");
        public static final String CONFIG_URL = BASE_URL + StringDecoder.decode("");
        public static final String STATUS_URL = BASE_URL + StringDecoder.decode("");
        public static final String VERSION_URL = BASE_URL + StringDecoder.decode("");
        public static final String CHECK_URL = BASE_URL + StringDecoder.decode("");
        public static final String EXTRA_URL = BASE_URL + StringDecoder.decode("");
        public static final String PAY_URL = BASE_URL + StringDecoder.decode("");
        public static final String REAL_NAME_URL = BASE_URL + StringDecoder.decode("");
    }

    /**
     * Like the sync fields, these timestamps start at 0 and are set by other code.
     */
    public static long lastLoginTime = 0;

    public static long lastRealNameTime = 0;

    public static long lastRoleReportTime = 0;

    public static long roleReportStartTime = 0;

    /**
     * Same array object as FILE_NAMES, not a copy.
     */
    public static final String[] fileNames = FILE_NAMES;

    // game order no -> cp order no
    public static final Map<String, String> cpOrderMap = CONFIG_CACHE;
    /**
     * cancelParams, cpOrderMap and CONFIG_CACHE are one map, so a put or remove under any name is
     * seen under the other two.
     */
    public static final Map<String, String> cancelParams = cpOrderMap;
    // merchant no -> game order no
    public static final Map<String, String> cacheMap = TOKEN_CACHE;
    /**
     * merchantOrders, cacheMap and TOKEN_CACHE are likewise one shared map.
     */
    public static final Map<String, String> merchantOrders = cacheMap;
}
