/*
 * Collects device, network, display, app-version and stored-account values for the SDK as static
 * helpers. Most of them return a string, and some turn a failure into an empty or decoded fallback
 * instead of throwing. The network label comes from three steps: readNetworkType reads the raw
 * system value, mapNetworkType groups it into a class, and getNetworkName turns the class into a
 * label. getResolution falls back to getDisplaySize when it cannot get a positive real size. The
 * static fields cachedImei and cachedRootState let the IMEI lookup and the root probe reuse their
 * first result on later calls.
 */
package app.database.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.syrenor.android.utils.app.ApolloApplication;

import java.io.File;

import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.NetworkUtil;
import sdk.base.core.utils.SystemInfo;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.core.SdkManager2;
import app.sdk.android.main.util.StorageChecker;

public class AccountSession {

    /**
     * Filled on the first permitted getImei call and reused while it stays non-empty, so telephony
     * is not queried again on each call.
     */
    private static String cachedImei;
    private static final String DEFAULT_TEXT = Strings.decode("");
    /**
     * Three states: -1 means not probed yet, 1 means a probe path existed and 0 means none did;
     * getRootStatus sets 0 or 1 on its first run.
     */
    private static int cachedRootState = -1;

    /**
     * Returns the SDK manager's stored resolution, unlike getResolution, which measures the
     * display directly.
     */
    public static String getSdkResolution() {
        SdkManager2 sdk = SdkManager2.getInstance();
        return sdk.getResolution();
    }

    // 将系统网络类型归为几类：-101 WiFi，-1 无网络，1~4 按代际区分，其余为 0
    private static int mapNetworkType(int code) {
        // The pass-through cases keep -101 for WiFi and -1 for no network; any other code,
        // including 0 from readNetworkType's fallbacks, lands in default and yields 0. Example:
        // NETWORK_TYPE_LTE gives 3.
        switch (code) {
            case -101:
                return -101;
            case -1:
                return -1;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 3;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            default:
                return 0;
        }
    }

    // -1 表示无可用网络，-101 表示 WiFi，移动网络时为系统网络类型
    private static int readNetworkType() {
        // Stays -1 when there is no active network or it is not both available and connected.
        int networkClass = -1;
        try {
            ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Strings.decode(""));
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                int type = activeNetwork.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    networkClass = -101;
                } else {
                    if (type == ConnectivityManager.TYPE_MOBILE) {
                        try {
                            TelephonyManager telephonyManager = (TelephonyManager) AppContext.getContext().getSystemService(Strings.decode(""));
                            // getNetworkType is only called while the decoded permission is
                            // granted; without it the result is 0, which maps to 0.
                            if (ActivityCompat.checkSelfPermission(AppContext.getContext(), Strings.decode("")) == PackageManager.PERMISSION_GRANTED) {
                                networkClass = telephonyManager.getNetworkType();
                            } else {
                                networkClass = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            networkClass = 3;
                        }
                    } else {
                        networkClass = 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            networkClass = 0;
        }
        // Mapping the raw value here means callers only ever see -101, -1 or 0 to 4.
        return mapNetworkType(networkClass);
    }

    public static String getNetworkName() {
        int code = readNetworkType();

        // Codes -1 and 0 match no case below, so they keep this initial decoded label.
        String result = Strings.decode("");
        switch (code) {
            case -101:
                result = Strings.decode("");
                break;
            case 1:
                result = Strings.decode("");
                break;
            case 2:
                result = Strings.decode("");
                break;
            case 3:
                result = Strings.decode("");
                break;
            case 4:
                result = Strings.decode("");
                break;
        }
        return result;
    }

    public static String getLargeScreenFlag() {
        String flag;
        try {
            // Any exception from the screen check returns an empty string rather than either
            // decoded flag.
            flag = SystemInfo.isLargeScreen() ? Strings.decode("") : Strings.decode("");
        } catch (Exception e) {
            e.printStackTrace();
            flag = "";
        }
        return flag;
    }

    public static String getProxyFlag() {
        // The result is true if either check passes; because of ||, isProxyEnabled is skipped when
        // hasActiveInterface is already true.
        boolean proxy = NetworkUtil.hasActiveInterface() || NetworkUtil.isProxyEnabled(ApolloApplication.getAppContext());
        return proxy ? Strings.decode("") : Strings.decode("");
    }

    public static String getFallbackValue() {
        return "";
    }

    public static String getResolution() {
        Display display = null;
        try {
            // On API 30 and above, Context.getDisplay is tried first; it can throw for a context
            // not tied to a display, and the exception leaves display null for the WindowManager
            // fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                display = ApolloApplication.getAppContext().getDisplay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (display == null) {
            try {
                WindowManager wm = (WindowManager) ApolloApplication.getAppContext().getSystemService(Strings.decode(""));
                display = wm.getDefaultDisplay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // getRealSize needs API 17 and reports the full panel. A zero width or height falls
            // through to getDisplaySize; for example, 1080 by 2400 gives "1080", the decoded
            // separator, then "2400".
            if (display != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point realSize = new Point();
                display.getRealSize(realSize);
                int width = Math.abs(realSize.x);
                int height = Math.abs(realSize.y);
                if (width > 0 && height > 0) {
                    return width + Strings.decode("") + height;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getDisplaySize();
    }

    public static String getDisplaySize() {
        // DisplayMetrics sizes can leave out system bars, so this can be smaller than what
        // getResolution reports.
        DisplayMetrics displayMetrics = ApolloApplication.getAppContext().getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        return width + Strings.decode("") + height;
    }

    public static String getImei() {
        // When StorageChecker.isReady() is true, an empty string is returned before any permission
        // check or cache access.
        if (StorageChecker.isReady()) {
            return "";
        }
        if (ActivityCompat.checkSelfPermission(ApolloApplication.getAppContext(), Strings.decode("")) == PackageManager.PERMISSION_GRANTED) {
            if (ValueUtil.isEmpty(cachedImei)) {
                TelephonyManager telMgr = (TelephonyManager) ApolloApplication.getAppContext().getSystemService(Strings.decode(""));
                try {
                    // getDeviceId can throw on devices or API levels that deny it; the exception
                    // is swallowed and the empty check below handles it.
                    cachedImei = telMgr.getDeviceId();
                } catch (Exception e) {
                }
                if (ValueUtil.isEmpty(cachedImei)) {
                    // An empty lookup is replaced with a decoded constant before it is cached.
                    cachedImei = Strings.decode("");
                }
            }
            // A cached value equal to this decoded constant, ignoring case, is reported to callers
            // as an empty string.
            if (Strings.decode("").equalsIgnoreCase(cachedImei)) {
                return "";
            }
            return cachedImei;
        } else {
            return "";
        }
    }

    public static String getStoredValue() {
        // Reads from the VoucherAdapter store and returns an empty string when the key is absent.
        return VoucherAdapter.getInstance().getString(Strings.decode(""), "");
    }

    public static String getStoredDeviceId() {
        return VoucherAdapter.getInstance().getString(Strings.decode(""), "");
    }

    public static String getRoleName() {
        return SdkManager2.getInstance().getRoleName();
    }

    public static String getChannelId() {
        return SdkManager2.getInstance().getChannelId();
    }

    public static String getAppVersionNo() {

        return SdkManager2.getInstance().getAppVerNo();
    }

    public static String getAppVersionName() {
        return getVersionName(ApolloApplication.getAppContext());
    }

    /**
     * Widens the int from getVersionCode to long; it is 0 when the package lookup fails.
     */
    public static long getAppVersionCode() {
        return getVersionCode(ApolloApplication.getAppContext());
    }

    /**
     * Returns null if the package manager cannot find this package.
     */
    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String name = null;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Reads the int versionCode field and returns 0 if the lookup fails.
     */
    public static int getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    public static String getStorageFlag() {
        if (StorageChecker.hasStoragePermission()) {
            return getFallbackValue();
        }
        return "";
    }

    /**
     * The cached state short-circuits the file probe after the first call.
     */
    public static String getRootStatus() {
        if (cachedRootState == 1) {
            return Strings.decode("");
        }
        if (cachedRootState == 0) {
            return Strings.decode("");
        }
        String[] sRoot = new String[]{
                Strings.decode(""),
                Strings.decode(""),
                Strings.decode(""),
                Strings.decode(""),
                Strings.decode("")
        };
        try {
            String sSu = Strings.decode("");
            // Each of the five decoded prefixes is joined with the decoded file name, and the
            // first path that exists sets state 1 and returns.
            for (int i = 0; i < 5; i++) {
                String currentFile = sRoot[i] + sSu;
                if (new File(currentFile).exists()) {
                    cachedRootState = 1;
                    return Strings.decode("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no path exists or the probe threw, so both cases are cached as 0.
        cachedRootState = 0;
        return Strings.decode("");
    }

    /** 当前登录的游戏账号 */
    public static String getCurrentAccountId() {
        // Empty string when no account has been stored under the decoded key.
        return VoucherAdapter.getInstance().getString(Strings.decode(""), "");
    }

    /** 当前登录的游戏账号（超级 SDK 的叫法） */
    public static String getAccountNumber() {
        return getCurrentAccountId();
    }

    /** 保存的用户名 */
    public static String getUserName() {
        // Read from the same VoucherAdapter store as the account id, with an empty default.
        return VoucherAdapter.getInstance().getString(Strings.decode(""), "");
    }
}
