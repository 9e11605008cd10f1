/*
 * Gathers session-wide names and mutable state that the SDK shares through static members: names
 * from Strings.decode, volatile flags and timestamps, concurrent maps and a rounding mode.
 * Volatile makes each single write visible to other threads, but a read-then-write such as an
 * increment is not atomic. merchantOrderMap, orderNoMap, pendingValues and ORDER_EXTRAS are the
 * same ConcurrentHashMap as tempStore. A put under any of these names is therefore seen, and can
 * be overwritten, under all the others.
 */
package com.zenranor.android.sdk.constants;

import java.math.RoundingMode;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.sdk.main.Strings;

/**
 * The session's names and values. Absent from the first commit: written with the members its
 * callers use, the names hidden like the rest of the SDK's strings.
 */
public class SessionConstants {

    public static final String appDirName = Strings.decode("");

    public static final String dbDirName = Strings.decode("");

    public static class ApiPaths {
        public static final String sessionKey = Strings.decode("");
    }

    private SessionConstants() {
    }

    // 最近一次请求的时间（心跳据此计时）
    public static volatile long expireTime;

    public static volatile long loginTime;

    public static volatile long sdkKey;

    public static volatile boolean autoLoginEnabled;

    public static volatile boolean pageOpened;

    public static volatile long dialogStamp;

    public static volatile long sessionStamp;

    /**
     * As a ConcurrentHashMap it can be used from several threads, but it throws
     * NullPointerException on a null key or value.
     */
    public static final Map<String, String> sessionCache = new ConcurrentHashMap<>();

    // 订单号对应的返回地址
    public static final Map<String, String> tempStore = new ConcurrentHashMap<>();

    // 支付页写入、结果页和轮询读出的同一份订单号
    public static final Map<String, String> merchantOrderMap = tempStore;

    /**
     * Another name for tempStore, not a separate map; the same holds for the next two aliases.
     */
    public static final Map<String, String> orderNoMap = tempStore;

    public static final Map<String, String> pendingValues = tempStore;

    public static final Map<String, String> ORDER_EXTRAS = tempStore;

    public static class TitleBlacklist {
        /**
         * The array reference is final, but its single element can still be replaced at runtime.
         */
        public static final String[] titles = {Strings.decode("")};
    }

    // 金额保留两位小数时的舍入方式
    public static final RoundingMode roundingMode = RoundingMode.HALF_UP;

    // 自有 SDK 的版本名
    public static final String sdkVersion = Strings.decode("");

    // 未接入渠道时超级 SDK 报告的版本名
    public static final String defaultVersion = Strings.decode("");

    // 是否已登录
    public static volatile boolean isLoggedIn;

    // 回调 Bundle 与页面参数的键
    public static class StorageKeys {
        /**
         * These fields come from a method call rather than a literal, so they are not compile-time
         * constants; each is computed once when StorageKeys is initialized.
         */
        public static final String realName = Strings.decode("");
        public static final String isRealName = Strings.decode("");
        public static final String idCardNo = Strings.decode("");
        public static final String birthDay = Strings.decode("");
        public static final String age = Strings.decode("");
        public static final String cpOrderNo = Strings.decode("");
        public static final String TITLE = Strings.decode("");
        public static final String URL = Strings.decode("");
    }

    // 按名查找的视图
    public static class CacheKeys {
        public static final String TOOLBAR = Strings.decode("");
        public static final String TITLE_BUTTON = Strings.decode("");
    }

    // 按名查找的图片
    public static class Drawables {
        public static final String LINK_ICON = Strings.decode("");
        public static final String BACK_ICON = Strings.decode("");
    }

    // 支付页退出游戏时清零
    public static volatile long sessionTime;

    // 登录页的注册入口: 0 全部隐藏, 1 只有账号注册, 其他全部显示
    public static int REGISTER_MODE = 2;

    // 用户协议和隐私政策的地址
    public static class Urls {
        public static final String USER_SERVICE = Strings.decode("");
        public static final String PRIVACY_POLICY = Strings.decode("");
    }

    /**
     * DerivedKeys, PolicyPages and PageType hold no values of their own. Each name is the same
     * String as Urls.USER_SERVICE or Urls.PRIVACY_POLICY, so a change to Urls changes all three.
     */
    public static class DerivedKeys {
        public static final String USER_AGREEMENT_URL = Urls.USER_SERVICE;
        public static final String PRIVACY_POLICY_URL = Urls.PRIVACY_POLICY;
    }

    public static class PolicyPages {
        public static final String USER_AGREEMENT = Urls.USER_SERVICE;
        public static final String PRIVACY_POLICY = Urls.PRIVACY_POLICY;
    }

    public static class PageType {
        public static final String agreementPage = Urls.USER_SERVICE;
        public static final String privacyPage = Urls.PRIVACY_POLICY;
    }
}
