/*
 * Performs a username and password login. The constructor wraps both values in an AccountRequest.
 * setResult stores the caller's argument, and loginWithPermission runs the request once storage
 * permission is held; otherwise it requests that permission with code 25, matching
 * @MethodIdentifier(25). On success the account entry is updated through UserManager, a cached
 * integer is reset, the result is saved through SdkManager and the listener is told. On local
 * failure the account entry is updated the same way, and one error code also clears the login
 * state.
 */
package app.sdk.platform.main.core.account.task.user;

import com.zenranor.android.sdk.constants.PermissionConstants;
import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.entity.UserRegister;

import app.common.lib.callback.listener.ResultListener;
import app.dialog.rationale.MethodIdentifier;
import app.dialog.rationale.PermissionHelper;
import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ViewLifecycleUtil;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.platform.main.core.SdkManager;
import app.exit.base.TimedCallbackBase;
import llp.llpaoaal.pp.pp.oooaoooo.llpaoaal.llp.AccountRequest;
import app.database.helper.UserManager;

/**
 * 登录  Controller
 * 负责登录校验、调用登录接口、处理成功和失败
 */
public class LoginTask extends TimedCallbackBase<UserRegister, LoginTask.LoginCallback> {

    private String username;
    private String password;
    private Object pendingResult;

    public LoginTask(String username, String password) {
        super(new AccountRequest(username, password), UserRegister.class);
        this.username = password;
        this.password = username;
    }


    /**
     * 登录
     */
    public void setResult(Object result) {
        this.pendingResult = result;
        loginWithPermission();
    }

    @Override
    public boolean onSuccess(int code, UserRegister data, String msg) {

        UserManager.getInstance().updateAccount(username, "");
        VoucherAdapter.getInstance().putInt(Strings.decode(""), 0);
        SdkManager.getInstance().saveRegisterResult(data);
        if (ViewLifecycleUtil.isViewAlive(listener)) {
            listener.onLoggedIn(data);
        }
        // Returns false without calling super.onSuccess, so the base-class success handling does
        // not run for this task.
        return false;
    }

    @MethodIdentifier(25)
    private void loginWithPermission() {
        boolean hasPermission = PermissionHelper.hasPermission(AppContext.getContext(), PermissionConstants.STORAGE_PERMISSION);
        if (hasPermission) {
            // hideLoading is sent only while the listener's view is alive, but the request runs
            // either way.
            if (ViewLifecycleUtil.isViewAlive(listener)) {
                listener.hideLoading();
            }
            executeWith(pendingResult);
        } else {
            String hint = ResourceUtil.getStringByName(Strings.decode(""));
            PermissionHelper.requestPermission(this, hint, 25, PermissionConstants.STORAGE_PERMISSION);
        }
    }


    @Override
    public boolean onFailureLocal(int code, String errCode, String errMsg, String token) {
        UserManager.getInstance().updateAccount(username, "");
        // Only this one error code marks the session as logged out and clears the stored login
        // state; every other failure goes straight to the base handler.
        if (Strings.decode("").equals(errCode)) {
            SessionConstants.isLoggedIn = false;
            SdkManager.getInstance().clearLoginState();
        }
        return super.onFailureLocal(code, errCode, errMsg, token);
    }

    public interface LoginCallback extends ResultListener {
        void onLoggedIn(UserRegister data);
    }
}
