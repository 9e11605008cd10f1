/*
 * Connects the app to an advertising platform whose implementation class is named in an encrypted
 * asset config and created by reflection. The first call that needs the platform loads that config
 * under a lock, caches the platform IDs and extra parameters, and stores the IDs through
 * VoucherAdapter. Later calls forward lifecycle, login, register, role and purchase events to the
 * platform object. Register, init and purchase events are also sent through AdvertiseReporter when
 * a primary ID exists and the platform supports the event. When no platform object could be
 * created, the forwarding methods send nothing.
 */
package app.advertise;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import com.syrenor.android.utils.app.ApolloApplication;
import com.selbenix.android.sdk.advertising.bean.AdvertiseEvent;
import com.selbenix.android.sdk.advertising.bean.AdvertsePurchase;
import com.selbenix.android.sdk.advertising.bean.AdvertseRoleInfo;
import com.selbenix.android.sdk.advertising.listener.IAdvertisePutting;
import com.syrenor.plugin.model.RoleInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.dialog.rationale.PermissionHelper;
import app.request.report.AdvertiseReporter;
import static app.sdk.main.Strings.decode;
import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.CryptoUtil;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ExecutorManager;

import org.json.JSONObject;

public class AdvertiseManager {

    /**
     * 配置文件
     */
    public static final String CONFIG_FILE_NAME =  decode("");
    /***
     * 解密秘钥
     */
    private static final String decryptKey = decode("");

    private IAdvertisePutting advertiser;

    /**
     * 缓存的用户ID
     */
    private String userId;
    /***
     * 广告平台的主ID
     */
    private String primaryId;
    /***
     * 广告平台的次ID
     */
    private String secondaryId;
    /**
     * config load state: 0 not loaded, 1 empty config, 2 loaded, 3 parse failed
     */
    private int initState;
    /***
     * 扩展参数
     */
    private final Map<String, String> extraParams = new HashMap<>();

    /**
     * Instances come only from create. Each call makes a new one with its own cached IDs and its
     * own config load.
     */
    private AdvertiseManager() {
    }
    /**
     * 上报注册事件
     */
    public void reportRegister() {
        IAdvertisePutting adv = getAdvertiser();
        if (adv != null) {
            adv.onEventRegister();
        }
        // The platform callback and the separate report are independent steps. The report needs a
        // non-blank primary ID as well as platform support.
        if (isEventSupported(AdvertiseEvent.EVENT_REGISTER)) {
            AdvertiseReporter reporter = new AdvertiseReporter(this);
            reporter.warn(getPrimaryId());
        }
    }

    /**
     * 上报登录事件
     */
    public void reportLogin() {
        IAdvertisePutting adv = getAdvertiser();
        if (adv != null) {
            adv.onEventLogin();
        }
    }

    /**
     * 获取用户ID
     * @return 用户ID
     */
    public String getUserId() {
        if (ValueUtil.isNotBlank(userId)) {
            return userId;
        }
        // A blank cached value is not kept, so each call re-reads the stored value until a
        // non-blank one is found. When nothing is stored, it falls back to the given default.
        return userId = VoucherAdapter.getInstance().getString(decode(""), "");
    }

    /**
     * 第三方广告功能平台
     */
    private synchronized IAdvertisePutting getAdvertiser() {
        // Loads only when nothing has been tried yet or the last parse failed. An empty config
        // (state 1) and a parsed config without a platform class (state 2) are not retried, so
        // such an instance always returns null. The method is synchronized because the executor
        // tasks in initApplication and initSdk call it alongside other callers.
        if ((initState == 0 || initState == 3) && advertiser == null) {
            // 未加载或解析失败时重新加载配置
            loadConfig(ApolloApplication.getAppContext());
        }
        return advertiser;
    }

    /**
     * 广告平台的次ID
     */
    private String getSecondaryId() {
        if (ValueUtil.isNotBlank(secondaryId)) {
            return secondaryId;
        }
        return secondaryId = VoucherAdapter.getInstance().getString(decode(""), "");
    }


    /**
     * 广告平台的主ID
     */
    private String getPrimaryId() {
        if (ValueUtil.isNotBlank(primaryId)) {
            return primaryId;
        }
        return primaryId = VoucherAdapter.getInstance().getString(decode(""), "");
    }

    public static AdvertiseManager create() {
        return new AdvertiseManager();
    }

    /**
     * Leaves the state at 0 when there is no context or asset manager, so the next getAdvertiser
     * call tries again.
     */
    private void loadConfig(final Context context) {
        if (context == null) {
            return;
        }
        AssetManager am = context.getAssets();
        if (am == null) {
            return;
        }
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        // 从assets读取加密的配置文件
        InputStream is;
        try {
            is = am.open(CONFIG_FILE_NAME);
            reader = new BufferedReader(new InputStreamReader(is, decode("")));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, so the encrypted text is read as one
                // continuous string.
                builder.append(line);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (ValueUtil.isNotEmptyObject(builder)) {
            String content = CryptoUtil.decryptBytesToString(builder.toString(), decryptKey);

            try {
                JSONObject jsonObject = new JSONObject(content);
                Iterator<String> it = jsonObject.keys();
                if (it != null) {
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = jsonObject.optString(key);
                        // Only entries whose key and value are both non-blank, and whose key
                        // starts with a fixed prefix, become extra parameters. These are later
                        // passed to the platform's init calls.
                        if (ValueUtil.isNotBlank(value) && ValueUtil.isNotBlank(key)) {
                            if (key.startsWith(decode(""))) {
                                extraParams.put(key, value);
                            }
                        }
                    }
                }
                String primaryId = jsonObject.optString(decode(""));
                String secondaryId = jsonObject.optString(decode(""));
                String registerUrl = jsonObject.optString(decode(""));

                // The IDs and the register URL are cached and stored only when the primary ID is
                // non-blank, so a config without it keeps any values stored earlier.
                if (ValueUtil.isNotBlank(primaryId)) {
                    this.primaryId = primaryId;
                    this.secondaryId = secondaryId;

                    VoucherAdapter.getInstance().putString(decode(""), primaryId);
                    VoucherAdapter.getInstance().putString(decode(""), secondaryId);
                    VoucherAdapter.getInstance().putString(decode(""), registerUrl);
                }
                String adv = jsonObject.optString(decode(""));

                if (ValueUtil.isNotBlank(adv)) {
                    // The platform implementation is created from the class name in the config
                    // through its no-argument constructor. A missing class or a failed
                    // construction lands in the catch and sets state 3, which allows a reload on a
                    // later call.
                    advertiser = (IAdvertisePutting) Class.forName(adv).newInstance();
                    advertiser.setAdvertiseDevice(new OaidAdvertiseDevice());
                }
                initState = 2;
            } catch (Exception ex) {
                ex.printStackTrace();
                initState = 3;
            }
        } else {
            initState = 1;
        }
    }


    public void onResume(Activity activity) {
        IAdvertisePutting adv = getAdvertiser();
        if (adv != null) {
            adv.onResume(activity);
        }
    }
    public void onPause(Activity activity) {
        IAdvertisePutting adv = getAdvertiser();
        if (adv != null) {
            adv.onPause(activity);
        }
    }
    /**
     * 当前广告功能平台是否支持该事件
     */
    private boolean isEventSupported(AdvertiseEvent event) {
        // Support needs a non-blank primary ID first; only then is the platform object asked.
        boolean isPrimarySupport = ValueUtil.isNotBlank(getPrimaryId());
        if (isPrimarySupport) {
            IAdvertisePutting adv = getAdvertiser();
            if (adv != null) {
                return adv.isFunctionSupported(event);
            }
        }
        return false;
    }

    /**
     * 指定对应的统计用ID
     */
    public void setUserId(final String userId) {
        IAdvertisePutting adv = getAdvertiser();
        if (adv != null) {
            // A null or blank ID is passed to the platform as an empty string.
            if (ValueUtil.isNotBlank(userId)) {
                adv.setUserUniqueId(userId);
            } else {
                adv.setUserUniqueId("");
            }
        }
    }

    /**
     * 初始化环境
     */
    public void initApplication(final Application application) {
        final AdvertiseManager mgr = AdvertiseManager.this;
        // The platform is set up on a background executor. getAdvertiser runs before the ID
        // getters, so a first-time config load has already cached the IDs and extra parameters
        // they read.
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                IAdvertisePutting adv = getAdvertiser();
                if (adv != null) {
                    adv.applicationCreate(application, mgr.getPrimaryId(), mgr.getSecondaryId(), mgr.getUserId(), extraParams);
                }
            }
        });
    }

    /**
     * 初始化SDK操作
     */
    public void initSdk(final Activity activity) {
        final AdvertiseManager mgr = AdvertiseManager.this;
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                IAdvertisePutting adv = getAdvertiser();
                if (adv != null) {
                    adv.init(activity, mgr.getPrimaryId(), mgr.getSecondaryId(), mgr.getUserId(),
                            !PermissionHelper.isRationaleDisabled(),
                            extraParams);
                }
                if (isEventSupported(AdvertiseEvent.EVENT_INIT)) {
                    AdvertiseReporter reporter = new AdvertiseReporter(mgr);
                    reporter.info(getPrimaryId());
                }
            }
        });
    }

    /**
     * 上报角色信息
     */
    public void reportRoleInfo(final RoleInfo roleInfo) {
        // The role fields are copied into the platform's own type before the platform is looked
        // up, so roleInfo must not be null even when no platform exists.
        AdvertseRoleInfo advertseRoleInfo = new AdvertseRoleInfo();
        advertseRoleInfo.setRoleCode(roleInfo.getRoleCode());
        advertseRoleInfo.setRoleName(roleInfo.getRoleName());
        advertseRoleInfo.setAreaCode(roleInfo.getAreaCode());
        advertseRoleInfo.setAreaName(roleInfo.getAreaName());
        advertseRoleInfo.setRoleLevel(roleInfo.getRoleLevel());
        IAdvertisePutting adv = getAdvertiser();
        if (adv != null) {
            adv.onReportRoleInfo(advertseRoleInfo);
        }
    }
    /**
     * 上报支付事件
     */
    public void reportPurchase(AdvertsePurchase purchase) {
        IAdvertisePutting adv = getAdvertiser();
        if (adv != null) {
            adv.onEventPurchase(purchase);
        }
        if (isEventSupported(AdvertiseEvent.EVENT_PURCHASE)) {
            AdvertiseReporter reporter = new AdvertiseReporter(this);
            // The report carries the primary ID, the total paid amount, and "1" for a successful
            // payment or "0" otherwise.
            reporter.error(getPrimaryId(), purchase.getPayTotalMoney(), String.valueOf(purchase.isPayResult() ? 1: 0));
        }
    }

    /**
     * Alias of reportPurchase.
     */
    public void onPurchase(AdvertsePurchase purchase) {
        reportPurchase(purchase);
    }

    /**
     * Delegates to initApplication, so the setup also runs asynchronously.
     */
    public void init(Application application) {
        initApplication(application);
    }
}
