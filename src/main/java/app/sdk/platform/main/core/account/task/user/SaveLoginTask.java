/*
 * Validates a username and password, then submits a SaveRequest for them and stores the outcome.
 * validateAndSave checks the input and calls onSkipped when needsPermission is false. Otherwise it
 * stores the caller's argument and calls saveWithPermission, which runs the request or asks for
 * storage permission with code 23, matching @MethodIdentifier(23). On success the UserRegister is
 * saved through SdkManager, a cached integer is reset, and a SdcardUser record is written whose
 * password and auto-login fields follow the constructor flags. On local failure only the cached
 * integer is reset.
 */
package app.sdk.platform.main.core.account.task.user;

import com.zenranor.android.sdk.constants.PermissionConstants;
import com.zenranor.android.sdk.entity.SdcardUser;
import com.zenranor.android.sdk.entity.UserRegister;

import app.common.lib.callback.listener.ResultListener;
import app.dialog.rationale.MethodIdentifier;
import app.dialog.rationale.PermissionHelper;
import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ViewLifecycleUtil;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.platform.main.core.SdkManager;
import app.exit.base.TimedCallbackBase;
import app.sdk.platform.main.core.account.request.SaveRequest;
import app.database.helper.UserManager;

/**
 * 保存登陆信息 SaveLoginTask
 */

public class SaveLoginTask extends TimedCallbackBase<UserRegister, SaveLoginTask.SaveLoginCallback> {

    private final String username;
    private final String password;
    private final boolean savePassword;
    private final boolean autoLogin;
    /**
     * The only constructor sets this to false, so onSuccess always writes the account record.
     */
    private final boolean skipSave;
    private Object pendingResult;

    public SaveLoginTask(String username, String password, boolean savePassword, boolean autoLogin) {
        super(new SaveRequest(username, password), UserRegister.class);
        this.username = username;
        this.password = password;
        this.skipSave = false;
        this.savePassword = savePassword;
        this.autoLogin = autoLogin;
    }

    /**
     * 校验并保存登录信息
     */
    public void validateAndSave(Object result, boolean needsPermission) {
        // The first failing check stops with notifyError; in that case, and when needsPermission
        // is false, pendingResult is left unchanged.
        if (ValueUtil.isEmpty(username)) {
            notifyError(ResourceUtil.getStringByName(Strings.decode("")));
            return;
        }

        if (ValueUtil.isEmpty(password)) {
            notifyError(ResourceUtil.getStringByName(Strings.decode("")));
            return;
        }

        int length = password.length();
        // The bounds are inclusive: a 6-character password passes and a 21-character one fails.
        // The username has no length check here.
        if (length < 6 || length > 20) {
            notifyError(ResourceUtil.getStringByName(Strings.decode("")));
            return;
        }

        // 如果不需要权限，直接回调跳过
        if (!needsPermission) {
            if (ViewLifecycleUtil.isViewAlive(listener)) {
                listener.onSkipped();
            }
            return;
        }

        this.pendingResult = result;
        saveWithPermission();
    }

    @MethodIdentifier(23)
    private void saveWithPermission() {
        boolean hasPermission = PermissionHelper.hasPermission(AppContext.getContext(), PermissionConstants.STORAGE_PERMISSION);
        if (hasPermission) {
            if (listener != null) {
                // onStart is called, then notifyFinish, before the request runs; the guard here is
                // a null check, not the view-alive check used elsewhere.
                listener.onStart();
            }
            notifyFinish();
            executeWith(pendingResult);
        } else {
            String hint = ResourceUtil.getStringByName(Strings.decode(""));
            PermissionHelper.requestPermission(this, hint, 23, PermissionConstants.STORAGE_PERMISSION);
        }
    }

    /**
     * 保存登录信息失败
     * @param code   返回码
     * @param errCode  错误码
     * @param errMsg  错误信息
     * @param extra  额外参数
     */
    @Override
    public boolean onFailureLocal(int code, String errCode, String errMsg, String extra) {
        VoucherAdapter.getInstance().putInt(Strings.decode(""), 0);
        return super.onFailureLocal(code, errCode, errMsg, extra);
    }

    /**
     * 保存登录信息
     * @param code  返回码
     * @param data  返回参数
     * @param msg   返回信息
     */
    @Override
    public boolean onSuccess(int code, UserRegister data, String msg) {

        //保存登录自动登录信息
        SdkManager.getInstance().saveAutoLogin(data);
        VoucherAdapter.getInstance().putInt(Strings.decode(""), 0);

        if (!skipSave) {
            //保存账号信息
            SdcardUser user = new SdcardUser();
            user.setUserId(data.getUserID());
            user.setUser(username);
            // Without savePassword, the saved record carries no password.
            if (savePassword) {
                user.setPasswd(password);
            }
            user.setAutoLogin(autoLogin);
            user.setUpdatetime(System.currentTimeMillis());
            UserManager.getInstance().saveUser(user);

            // With autoLogin set, the username is also cached through VoucherAdapter, in addition
            // to the record written above.
            if (autoLogin) {
                VoucherAdapter.getInstance().putString(Strings.decode(""), username);
            }
        }

        if (ViewLifecycleUtil.isViewAlive(listener)) {
            listener.onAutoLoggedIn(data);
        }
        // Returns false without calling super.onSuccess; the listener receives the data through
        // onAutoLoggedIn.
        return false;
    }

    public interface SaveLoginCallback extends ResultListener {
        void onSkipped();
        void onStart();
        void onAutoLoggedIn(UserRegister data);
    }
}
