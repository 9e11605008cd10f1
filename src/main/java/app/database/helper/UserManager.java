/*
 * Singleton facade that forwards user-record operations to SdcardUserDao. Each method checks
 * isEnabled, which always returns true, and catches every exception, returning an empty list or
 * null instead. Methods that take an account replace an empty one with a decoded default. saveUser
 * and saveAutoLogin take the company id from SdkManager2, so records are tied to the company the
 * SDK currently reports. Every method except saveAutoLogin is synchronized on the single instance.
 */
package app.database.helper;

import android.text.TextUtils;

import com.zenranor.android.sdk.entity.SdcardUser;

import java.util.ArrayList;

import sdk.base.core.utils.ValueUtil;
import app.sdk.main.Strings;
import app.sdk.core.SdkManager2;
import app.sdk.core.main.data.database.SdcardUserDao;

public class UserManager {

    private static UserManager instance;

    private boolean isEnabled() {
        return true;
    }

    /**
     * Created lazily on first access and reused afterwards.
     */
    public static UserManager getInstance() {
        if (ValueUtil.isNull(instance)) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * 获取账号下的用户列表
     *
     * @param account 账号，为空时使用默认值
     */
    public synchronized ArrayList<SdcardUser> getUsers(String account) {
        try {
            if (isEnabled()) {
                // An empty or null account is replaced with the decoded default before the lookup.
                if (TextUtils.isEmpty(account)) {
                    account = Strings.decode("");
                }
                SdcardUserDao table = SdcardUserDao.getInstance();
                return table.getUsers(account);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new ArrayList<SdcardUser>();
    }

    /**
     * 删除本地某个账户
     */
    public synchronized void deleteUser(String user) {
        // Any failure is dropped silently, with no stack trace, so the caller cannot tell whether
        // the delete happened.
        try {
            if (isEnabled()) {
                SdcardUserDao table = SdcardUserDao.getInstance();
                table.deleteUser(user);
            }
        } catch (Exception ex) {
        }
    }


    public void saveAutoLogin(String user, boolean autoLogin) {
        if (isEnabled()) {
            try {
                SdcardUserDao table = SdcardUserDao.getInstance();
                SdkManager2 sdk = SdkManager2.getInstance();
                // The company id returned by the SDK manager at call time is used as the account,
                // so records are looked up under that company.
                String account = sdk.getCompanyId();
                table.updateAutoLogin(user, account, autoLogin);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 获取用户
     */
    public synchronized SdcardUser getUser(String user) {
        try {
            // A user id rejected by isValid returns null without touching the table; a query error
            // also returns null.
            if (isEnabled() && ValueUtil.isValid(user)) {
                SdcardUserDao table = SdcardUserDao.getInstance();
                return table.findUserById(user);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 保存用户
     */
    public synchronized void saveUser(SdcardUser user) {
        try {
            if (isEnabled()) {
                SdcardUserDao table = SdcardUserDao.getInstance();
                SdkManager2 sdk = SdkManager2.getInstance();
                // Any company id the caller set on the entity is overwritten with the SDK's
                // current one before saving.
                String account = sdk.getCompanyId();
                user.setCompanyId(account);
                table.saveUser(user);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * 查询账户下面记录的用户
     */
    public synchronized ArrayList<SdcardUser> queryUsers(String account, String user, boolean autoLogin) {
        // Uses the same empty-account default as getUsers, then filters by user and the auto-login
        // flag.
        try {
            if (isEnabled()) {
                if (TextUtils.isEmpty(account)) {
                    account = Strings.decode("");
                }
                SdcardUserDao table = SdcardUserDao.getInstance();
                return table.findUsers(account, user, autoLogin);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new ArrayList<SdcardUser>();
    }

    public synchronized void updateAccount(String oldAccount, String newAccount) {
        try {
            if (isEnabled()) {
                SdcardUserDao table = SdcardUserDao.getInstance();
                // Rewrites records stored under the old company id to the new one.
                table.updateCompanyId(oldAccount, newAccount);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public synchronized void updateUser(SdcardUser user) {
        try {
            if (isEnabled()) {
                SdcardUserDao table = SdcardUserDao.getInstance();
                table.deleteUser(user);
            }

        } catch (Exception ex) {
        }
    }


}
