/*
 * Drives the login screens through a chain of tasks, each reporting to a Relay. When a task
 * reports onAutoLoggedIn, the UserRegister is stored and the game accounts are loaded. A list of
 * exactly one account is entered at once through activateAccount; otherwise it goes to the view.
 * Entering an account refreshes the login state, then loads the profile and stores it. Each entry
 * point records its host, and later steps reuse that field, so a new call replaces the host of a
 * chain still running.
 */
package lib.app.main.core.manager.util.login;

import android.support.v4.app.Fragment;

import com.zenranor.android.sdk.entity.Account;
import com.zenranor.android.sdk.entity.UserInfoData;
import com.zenranor.android.sdk.entity.UserRegister;

import java.util.List;

import app.base.error.RequestError;
import app.database.helper.UserInfoStore;
import app.exit.base.FragmentCallbackBase;
import app.sdk.core.SdkManager2;
import app.sdk.platform.main.core.account.task.user.AccountLoader;
import app.sdk.platform.main.core.account.task.user.AutoLoginTask;
import app.sdk.platform.main.core.account.task.user.SaveLoginTask;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ViewLifecycleUtil;
import sdk.game.platform.core.manager.feature.presenter.UserInfoLoader;

/**
 * Login presenter of the login screens: password login, auto login and entering a game account.
 * A login that succeeds loads the user's game accounts: a single one is entered at once, several are
 * handed to the view to choose from. Entering an account loads the user's profile.
 */
public class LoginTask extends FragmentCallbackBase<LoginTask.LoginCallback> {

    /**
     * Host of the most recent entry point; the account and profile loaders started later in the
     * chain run with it.
     */
    private Object host;
    /**
     * Set in Relay.onAutoLoggedIn; its user identifier is read when a single account is entered.
     */
    private UserRegister userRegister;

    public LoginTask(Fragment fragment) {
        super(fragment);
    }

    public void setHost(LoginCallback view) {
        setValue(view);
    }

    public void setCallback(LoginCallback view) {
        setValue(view);
    }

    /**
     * Login with account and password; the user is saved, with the password when it is to be remembered.
     */
    public void loginWithPassword(Object host, String username, String password, boolean savePassword,
                                  boolean autoLogin, boolean policyChecked) {
        this.host = host;
        // The save task gets the remember-password and auto-login choices, and validateAndSave
        // gets the policy state. Relay.onSkipped then reaches onChildClick, the hook for a policy
        // not yet agreed to.
        SaveLoginTask task = new SaveLoginTask(username, password, savePassword, autoLogin);
        task.setCallback(new Relay());
        task.validateAndSave(host, policyChecked);
    }

    /**
     * Auto login with the cached credentials.
     */
    public void startLogin(Object host) {
        this.host = host;
        AutoLoginTask task = new AutoLoginTask();
        task.setCallback(new Relay());
        task.setResult(host);
    }

    /**
     * Enter a game account of the logged-in user.
     */
    public void activateAccount(Object host, Account account, String userId) {
        this.host = host;
        SdkManager2.getInstance().saveAccount(account);
        // Fully qualified because this class has the same simple name as the account login task.
        app.sdk.platform.main.core.account.task.user.LoginTask task =
                new app.sdk.platform.main.core.account.task.user.LoginTask(account.getAccountID(), userId);
        task.setCallback(new Relay());
        task.setResult(host);
    }

    public interface LoginCallback extends UserInfoLoader.UserInfoCallback {

        void onAutoLoggedIn(UserRegister userRegister);

        default void onLoginStarted() {
        }

        /** The service policy is not agreed to yet. */
        default void onChildClick() {
        }

        /**
         * Forwards to onAccountsLoaded by default, so a view that overrides only onAccountsLoaded
         * still receives the list the presenter hands on.
         */
        default void onAccountsLoaded2(List<Account> accounts) {
            onAccountsLoaded(accounts);
        }

        default void onAccountsLoaded(List<Account> accounts) {
        }

        default void onLogout() {
        }

        default void onLoginFailed() {
        }
    }

    /**
     * Hands the results of the login tasks on to the view and starts the next step.
     */
    private class Relay implements SaveLoginTask.SaveLoginCallback, AutoLoginTask.AutoLoginCallback,
            AccountLoader.AccountListCallback, app.sdk.platform.main.core.account.task.user.LoginTask.LoginCallback,
            UserInfoLoader.UserInfoCallback {

        @Override
        public void onSkipped() {
            // Each forward first checks that the view is alive, so callbacks arriving after the
            // fragment's view is gone are dropped.
            if (ViewLifecycleUtil.isViewAlive(value)) {
                value.onChildClick();
            }
        }

        @Override
        public void onStart() {
            if (ViewLifecycleUtil.isViewAlive(value)) {
                value.onLoginStarted();
            }
        }

        @Override
        public void onAutoLoggedIn(UserRegister data) {
            userRegister = data;
            if (ViewLifecycleUtil.isViewAlive(value)) {
                value.onAutoLoggedIn(data);
            }
            // The account list is loaded even when the view is gone, so the chain goes on; this
            // Relay receives the result.
            AccountLoader loader = new AccountLoader();
            loader.setListener(this);
            loader.executeWith(host);
        }

        @Override
        public void onAccountsLoaded(List<Account> accounts) {
            // A list of size 1 is entered at once, with that account and the stored user id. A
            // null, empty or longer list goes to the view, but only while the view is alive.
            if (accounts != null && accounts.size() == 1) {
                activateAccount(host, accounts.get(0), userRegister.getUserID());
            } else if (ViewLifecycleUtil.isViewAlive(value)) {
                value.onAccountsLoaded2(accounts);
            }
        }

        @Override
        public void onLoggedIn(UserRegister data) {
            SdkManager2.getInstance().refreshLoginState();
            if (ViewLifecycleUtil.isViewAlive(value)) {
                // The view receives onAutoLoggedIn for an account login too, so it handles both
                // kinds of login in one place.
                value.onAutoLoggedIn(data);
            }
            UserInfoLoader loader = new UserInfoLoader();
            loader.setCallback(this);
            loader.load(host);
        }

        @Override
        public void onUserInfoLoaded(UserInfoData userInfo, String message) {
            // The profile is stored locally only when both the result and its profile are present,
            // whether or not the view is still alive.
            if (ValueUtil.isNotNull(userInfo) && ValueUtil.isNotNull(userInfo.getUserInfo())) {
                UserInfoStore.getInstance().saveUserInfo(userInfo.getUserInfo());
            }
            if (ViewLifecycleUtil.isViewAlive(value)) {
                value.onUserInfoLoaded(userInfo, message);
            }
        }

        /**
         * The remaining callbacks pass task events straight to the view and keep no state of their
         * own.
         */
        @Override
        public void hideLoading() {
            if (ViewLifecycleUtil.isViewAlive(value)) {
                value.hideLoading();
            }
        }

        @Override
        public void onFailure(int code, String status, String message) {
            if (ViewLifecycleUtil.isViewAlive(value)) {
                value.onFailure(code, status, message);
            }
        }

        @Override
        public void onEvent(int code, String message, RequestError error, Object... args) {
            if (ViewLifecycleUtil.isViewAlive(value)) {
                value.onEvent(code, message, error, args);
            }
        }

        @Override
        public void onFlag(int code, String message, boolean flag) {
            if (ViewLifecycleUtil.isViewAlive(value)) {
                value.onFlag(code, message, flag);
            }
        }

        @Override
        public void onCancel() {
            if (ViewLifecycleUtil.isViewAlive(value)) {
                value.onCancel();
            }
        }

        @Override
        public void onError(String message) {
            if (ViewLifecycleUtil.isViewAlive(value)) {
                value.onError(message);
            }
        }
    }
}
