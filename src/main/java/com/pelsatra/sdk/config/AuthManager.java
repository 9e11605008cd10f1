/*
 * Static helpers that keep login mode, token and flag state in the VoucherAdapter key-value store
 * and answer questions about that state. Most checks read a string under a decoded key, with "" as
 * the default, and compare it with a decoded constant. Most setters write a decoded value under a
 * decoded key. The token is read first from a volatile in-memory cache, then from the store, and
 * last falls back to StringKeys.defaultToken. Account, device and handler lookups branch on
 * isLocalGuest, isGuestMode and the StorageChecker and StorageManager checks, then delegate to
 * AccountSession, DeviceUtil or ProviderLoader.
 */
package com.pelsatra.sdk.config;

import android.content.Context;

import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.app.SquirrelApplication;

import app.sdk.main.SdkFacade;
import app.sdk.android.main.util.StorageChecker;
import app.database.helper.AccountSession;
import app.sdk.core.device.ProviderLoader;
import sdk.device.core.id.model.ConfigRecord;
import llp.oll.pp.oopo.storage.StorageManager;
import app.crypto.config.StringKeys;
import sdk.base.core.utils.DeviceUtil;
import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.CryptoUtil;
import app.sdk.core.common.crypto.HexDigest;
import llp.oll.pp.plapaoao.flags.EnvironmentChecker;

/**
 * 认证管理器类
 * 负责管理用户认证相关的操作，包括令牌管理、登录状态检查等
 */
public class AuthManager {

    // 缓存的令牌值
    private static volatile String cachedToken;

    /**
     * 检查是否为游客模式
     *
     * @return true表示当前为游客模式，false表示已登录用户
     */
    public static boolean isGuestMode() {
        // The "" default means a missing entry is compared as an empty string, not as null.
        String currentMode = VoucherAdapter.getInstance().getString(
                StringDecoder.decode(""), "");
        // equals is called on the decoded constant, so the stored value is never dereferenced
        // here.
        return StringDecoder.decode("").equals(currentMode);
    }

    /**
     * 检查是否存在有效的缓存登录信息
     *
     * @return true表示存在缓存的登录信息，false表示不存在
     */
    public static boolean hasCachedLogin() {
        String currentMode = VoucherAdapter.getInstance().getString(
                StringDecoder.decode(""), "");
        return StringDecoder.decode("").equals(currentMode);
    }

    /**
     * 获取资源文件中的后备名称
     *
     * @return 替换后的名称，如果获取失败或未发生变化则返回空字符串
     */
    public static String getFallbackName() {
        // Looks up a string resource by a decoded name. A non-empty result is then passed through
        // replaceTrimmedChecked with a decoded argument.
        String tempString = ResourceUtil.getStringByName(StringDecoder.decode(""));
        if (ValueUtil.isNotEmptyString(tempString)) {
            String replaced = ValueUtil.replaceTrimmedChecked(tempString, StringDecoder.decode(""));
            // The replacement is returned only when it is non-empty and differs from the resource
            // text. An unchanged or empty result falls through to "".
            if (ValueUtil.isNotEmptyString(replaced) && !replaced.equals(tempString)) {
                return replaced;
            }
        }
        return "";
    }

    /**
     * 根据账号状态获取登录处理器
     *
     * @param isLoginSuccess 登录是否成功的标志
     * @return 对应的处理器信息，如果不满足条件则返回null
     */
    public static ConfigRecord resolveLoginHandler(boolean isLoginSuccess) {
        // When StorageManager reports a record, a local guest or guest mode gets
        // ProviderLoader.acquire(false). Any other user with a record falls through to null, so
        // callers must handle null.
        if (StorageManager.getInstance().isRecordPresent()) {
            if (isLocalGuest()) {
                return ProviderLoader.acquire(false);
            } else if (isGuestMode()) {
                return ProviderLoader.acquire(false);
            }
        } else {
            // Without a record, a handler is fetched only when the caller's login has not
            // succeeded but StorageChecker still reports logged in. Example: isLoginSuccess false
            // while logged in gives acquire(true), and isLoginSuccess true gives null.
            if (!isLoginSuccess && StorageChecker.isLoggedIn()) {
                return ProviderLoader.acquire(true);
            }
        }
        return null;
    }

    /**
     * 获取当前的认证令牌
     *
     * @return 认证令牌字符串
     */
    public static String getToken() {
        // A non-empty cached token wins. clearCachedToken forces the next call back to the store.
        if (ValueUtil.isNotEmptyString(cachedToken)) {
            return cachedToken;
        }
        // A non-empty stored token is copied into the cache, so later calls skip the store read.
        String saved = VoucherAdapter.getInstance().getString(StringDecoder.decode(""));
        if (ValueUtil.isNotEmptyString(saved)) {
            cachedToken = saved;
            return saved;
        }
        // Reached only when neither the cache nor the store holds a non-empty token. The default
        // is returned without being cached.
        return StringKeys.defaultToken;
    }

    /**
     * 刷新当前状态信息
     * 根据登录状态更新调试模式并写入配置信息
     */
    public static void refreshState() {
        // Debug mode is turned off when logged in and on otherwise. The decoded pair is then
        // written on every call, whatever the login state.
        if (StorageChecker.isLoggedIn()) {
            SdkFacade.setDebug(false);
        } else {
            SdkFacade.setDebug(true);
        }
        VoucherAdapter.getInstance().putString(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * 检查账户是否已绑定
     *
     * @return true表示账户已绑定，false表示未绑定
     */
    public static boolean isAccountLinked() {
        String currentMode = VoucherAdapter.getInstance().getString(
                StringDecoder.decode(""), "");
        return StringDecoder.decode("").equals(currentMode);
    }

    /**
     * 清除缓存的令牌信息
     */
    public static void clearCachedToken() {
        // Only the in-memory copy is dropped and the stored token stays, so getToken reloads it.
        // removeStoredToken, or setToken with empty input, clears the store side.
        cachedToken = null;
    }

    /**
     * 设置令牌信息
     *
     * @param token 要设置的令牌字符串
     */
    public static void setToken(String token) {
        if (ValueUtil.isNotEmptyString(token)) {
            // The trimmed token becomes the cache before the store is compared or written, so
            // getToken returns it right away.
            cachedToken = token.trim();
            String tempString = VoucherAdapter.getInstance().getString(StringDecoder.decode(""));
            if (ValueUtil.isNotEmptyString(cachedToken)) {
                // 旧的值与最新的值不同时才保存
                if (!tempString.equalsIgnoreCase(cachedToken)) {
                    VoucherAdapter.getInstance().putString(StringDecoder.decode(""), cachedToken);
                }
            } else {
                VoucherAdapter.getInstance().putString(StringDecoder.decode(""), cachedToken);
            }
        } else {
            // Empty or null input deletes the stored token and clears the cache, so getToken then
            // falls back to the default.
            VoucherAdapter.getInstance().remove(StringDecoder.decode(""));
            cachedToken = null;
        }
    }

    /**
     * 清除已保存的账号名称
     */
    public static void clearSavedAccount() {
        VoucherAdapter.getInstance().putString(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * 检查本地是否存储了令牌信息
     *
     * @return true表示本地存在令牌，false表示不存在
     */
    public static boolean hasStoredToken() {
        // Checks only the store for a non-empty token. The in-memory cache is not consulted.
        String token = VoucherAdapter.getInstance().getString(
                StringDecoder.decode(""), "");
        return ValueUtil.isNotEmptyString(token);
    }

    /**
     * 获取设备ID
     *
     * @return 根据登录状态返回相应的设备标识
     */
    public static String getDeviceId() {
        // Local guest, guest mode and logged-in-ready users all get DeviceUtil.getMacAddress2 for
        // the application context. Any other state gets a decoded constant.
        if (isLocalGuest()) {
            return DeviceUtil.getMacAddress2(SquirrelApplication.getContext());
        } else if (isGuestMode()) {
            return DeviceUtil.getMacAddress2(SquirrelApplication.getContext());
        } else if (isLoggedInReady()) {
            return DeviceUtil.getMacAddress2(SquirrelApplication.getContext());
        }
        return StringDecoder.decode("");
    }

    /**
     * 检查是否为游客用户
     *
     * @return true表示当前为游客用户，false表示其他类型用户
     */
    public static boolean isTourist() {
        String currentMode = VoucherAdapter.getInstance().getString(
                StringDecoder.decode(""), "");
        return StringDecoder.decode("").equals(currentMode);
    }

    /**
     * 获取账号编号
     *
     * @return 根据登录状态返回相应的账号编号，如果无法获取则返回空字符串
     */
    public static String getAccountNumber() {
        // Uses the same state order as getDeviceId. The three recognized states read
        // AccountSession and all others return "".
        if (isLocalGuest()) {
            return AccountSession.getAccountNumber();
        } else if (isGuestMode()) {
            return AccountSession.getAccountNumber();
        } else if (isLoggedInReady()) {
            return AccountSession.getAccountNumber();
        }
        return "";
    }

    /**
     * 退出登录并刷新状态
     */
    public static void logoutAndReset() {
        // Unlike refreshState, debug mode is always turned off here, whatever the login state,
        // before the decoded value is written.
        SdkFacade.setDebug(false);
        VoucherAdapter.getInstance().putString(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * 清除存储的状态信息
     */
    public static void clearStoredState() {
        VoucherAdapter.getInstance().putString(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * 检查是否应该使用自动登录-游客模式
     *
     * @return true表示应该使用自动登录-游客模式，false表示不应该
     */
    public static boolean isLocalGuest() {
        String currentMode = VoucherAdapter.getInstance().getString(
                StringDecoder.decode(""), "");
        return StringDecoder.decode("").equals(currentMode);
    }

    /**
     * 清除待处理的状态信息
     */
    public static void clearPendingState() {
        VoucherAdapter.getInstance().putString(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * 解析短标签对应的账号
     *
     * @param tag 要解析的短标签字符串
     * @return 对应的账号字符串，如果无法解析则返回空字符串
     */
    public static String resolveAlias(String tag) {
        if (ValueUtil.isNotEmptyString(tag)) {
            // Both lookups use remove, so each tag resolves once and a repeat call returns "". If
            // cpOrderMap lacks the voucher, the merchantOrders entry is still consumed. Example:
            // tag "t" maps to "v", and "v" maps to "a"; the call returns "a" and deletes both
            // entries.
            String voucher = SdkConstants.merchantOrders.remove(tag);
            if (ValueUtil.isNotEmptyString(voucher)) {
                String account = SdkConstants.cpOrderMap.remove(voucher);
                if (ValueUtil.isNotEmptyString(account)) {
                    return account;
                }
            }
        }
        return "";
    }

    /**
     * 从本地存储中移除令牌信息
     */
    public static void removeStoredToken() {
        VoucherAdapter.getInstance().remove(StringDecoder.decode(""));
    }

    /**
     * 根据账号状态获取用户ID
     *
     * @param isLoginSuccess 登录是否成功的标志
     * @return 对应的用户ID，如果不满足条件则返回空字符串
     */
    public static String getUserId(boolean isLoginSuccess) {
        // Uses the same branches as resolveLoginHandler, but calls ProviderLoader.acquireToken and
        // returns "" instead of null when no branch matches.
        if (StorageManager.getInstance().isRecordPresent()) {
            if (isLocalGuest()) {
                return ProviderLoader.acquireToken(false);
            } else if (isGuestMode()) {
                return ProviderLoader.acquireToken(false);
            }
        } else {
            if (!isLoginSuccess && StorageChecker.isLoggedIn()) {
                return ProviderLoader.acquireToken(true);
            }
        }
        return "";
    }

    /**
     * 检查登录是否准备就绪
     *
     * @return true表示登录状态准备就绪，false表示未准备就绪
     */
    public static boolean isLoggedInReady() {
        // Needs both the StorageChecker login and the isTourist flag. Either one false yields
        // false.
        return StorageChecker.isLoggedIn() && AuthManager.isTourist();
    }

    /**
     * 获取用户名称
     *
     * @return 根据登录状态返回相应的用户名称，如果无法获取则返回空字符串
     */
    public static String getUserName() {
        // Unlike getAccountNumber, logged-in-ready users are not handled here and get "".
        if (isLocalGuest()) {
            return AccountSession.getUserName();
        } else if (isGuestMode()) {
            return AccountSession.getUserName();
        }
        return "";
    }

    /**
     * 获取设备令牌
     *
     * @param context 上下文对象
     * @return 设备令牌字符串
     */
    public static String getDeviceToken(Context context) {
        // The login state only chooses the boolean passed to buildDetectionResult, and its result
        // is returned unchanged.
        if (StorageChecker.isLoggedIn()) {
            return EnvironmentChecker.buildDetectionResult(context, true);
        }
        return EnvironmentChecker.buildDetectionResult(context, false);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * 记录事件日志信息
     *
     * @param level  日志级别
     * @param format 格式化字符串
     * @param args   格式化参数
     */
    public static void logEvent(String level, String format, Object... args) {
        // 该方法为空实现
    }

    /**
     * 是否按协议提示开关检查（由提示开关接口写入）
     */
    public static boolean useLegacyCheck() {
        String currentMode = VoucherAdapter.getInstance().getString(
                StringDecoder.decode(""), "");
        return StringDecoder.decode("").equals(currentMode);
    }

    public static void enableProtocolTips() {
        VoucherAdapter.getInstance().putString(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    public static void disableProtocolTips() {
        VoucherAdapter.getInstance().putString(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * 协议是否已同意
     */
    public static boolean isLegacyPermissionOk() {
        String currentMode = VoucherAdapter.getInstance().getString(
                StringDecoder.decode(""), "");
        return StringDecoder.decode("").equals(currentMode);
    }

    /**
     * 权限流程是否已走完
     */
    public static boolean isPermissionOk() {
        String currentMode = VoucherAdapter.getInstance().getString(
                StringDecoder.decode(""), "");
        return StringDecoder.decode("").equals(currentMode);
    }

    /**
     * 清除本次会话的标记
     */
    public static void clearSessionFlags() {
        // Deletes the entry outright, where the reset and clear methods overwrite their keys with
        // a decoded value.
        VoucherAdapter.getInstance().remove(StringDecoder.decode(""));
    }

    /**
     * 重置权限流程状态
     */
    public static void resetState() {
        VoucherAdapter.getInstance().putString(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * 是否已完成过初始化
     */
    public static boolean isSdkInitialized() {
        String currentMode = VoucherAdapter.getInstance().getString(
                StringDecoder.decode(""), "");
        return StringDecoder.decode("").equals(currentMode);
    }

    /**
     * 是否跳过登录权限等待
     */
    public static boolean shouldSkipLogin() {
        String currentMode = VoucherAdapter.getInstance().getString(
                StringDecoder.decode(""), "");
        return StringDecoder.decode("").equals(currentMode);
    }

    /**
     * 读取 SquirrelHandler 保存的 SdkConfig（JSON，加密存储）
     */
    public static String loadSavedConfig() {
        // The store key is the hex digest of a decoded name. A non-empty value is decrypted with a
        // decoded key, and a missing or empty entry returns "" without decrypting.
        String saved = VoucherAdapter.getInstance().getString(HexDigest.digestHex(StringDecoder.decode("")), "");
        if (ValueUtil.isNotEmptyString(saved)) {
            return CryptoUtil.decryptBytesToString(saved, StringDecoder.decode(""));
        }
        return "";
    }

    public static String getStoredConfig() {
        // Delegates unchanged to loadSavedConfig.
        return loadSavedConfig();
    }
}
