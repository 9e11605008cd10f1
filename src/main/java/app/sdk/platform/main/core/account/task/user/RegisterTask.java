/*
 * Registers a new account through two entry paths that both end in executeWith on a SourceParams
 * request. setResult goes through ensurePermission (code 11) to register, which validates the
 * username and password and, when autoLogin is set, continues through checkStoragePermission (code
 * 26) to finishWithResult. submitWith and submit (code 27) lead instead to validateAndRegister,
 * which also requires a confirm password. Each permission request code matches the
 * @MethodIdentifier value of the method that issues it. If autoLogin is false, valid input only
 * triggers onSkipped and no request is sent.
 */
package app.sdk.platform.main.core.account.task.user;

import com.zenranor.android.sdk.constants.PermissionConstants;
import com.zenranor.android.sdk.entity.SdcardUser;
import com.zenranor.android.sdk.entity.UserRegister;

import app.common.lib.callback.listener.ResultListener;
import app.dialog.rationale.MethodIdentifier;
import app.dialog.rationale.PermissionHelper;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ViewLifecycleUtil;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.platform.main.core.SdkManager;
import app.request.AppUtils;
import app.exit.base.TimedCallbackBase;
import llp.llpaoaal.pp.pp.oooaoooo.llpaoaal.llp.SourceParams;
import app.database.helper.UserManager;

/**
 * 注册 Controller
 * 负责注册校验、提交并处理注册结果
 *
 */
public class RegisterTask extends TimedCallbackBase<UserRegister, RegisterTask.RegisterCallback> {

    private final String username;
    private final String password;
    /**
     * Set to an empty string by the three-argument constructor; only validateAndRegister reads it.
     */
    private final String confirmPassword;
    /**
     * When false, input that passes validation ends in onSkipped instead of a request, in both
     * register and validateAndRegister.
     */
    private final boolean autoLogin;

    /**
     * Shared by both entry paths: setResult or submitWith stores it, finishWithResult and submit
     * read it, and validateAndRegister receives it as an argument.
     */
    private Object pendingResult;

    public RegisterTask(String username, String password, boolean autoLogin) {
        super(new SourceParams(username, password), UserRegister.class);
        this.username = username;
        this.password = password;
        this.confirmPassword = "";
        this.autoLogin = autoLogin;
    }

    public RegisterTask(String username, String password, String confirmPassword, boolean autoLogin) {
        super(new SourceParams(username, password, confirmPassword), UserRegister.class);
        this.username = username;
        this.password = password;
        this.confirmPassword = confirmPassword;
        this.autoLogin = autoLogin;
    }

    /**
     * 保存参数，检查读取权限后校验注册信息
     */
    public void setResult(Object result) {
        this.pendingResult = result;
        ensurePermission();
    }

    /**
     * 请求注册
     */
    public void submitWith(Object result) {
        this.pendingResult = result;
        submit();
    }


    /**
     * 注册成功，保存账号信息
     * @param code  返回码  状态值
     * @param data  返回的数据
     * @param msg  返回消息
     *
     */
    @Override
    public boolean onSuccess(int code, UserRegister data, String msg) {

        SdkManager.getInstance().saveAutoLogin(data);
        SdcardUser user = new SdcardUser();
        user.setUserId(data.getUserID());
        user.setUser(username);
        user.setPasswd(password);
        // Always true here, without reading the autoLogin field; a request is only sent when that
        // field is true, so the two agree.
        user.setAutoLogin(true);
        user.setUpdatetime(System.currentTimeMillis());
        // Validity of one day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000, which fits in an
        // int.
        user.setValidity(1000 * 60 * 60 * 24);
        UserManager.getInstance().saveUser(user);

        if (ViewLifecycleUtil.isViewAlive(listener)) {
            listener.onRegistered(data);
        }
        // Returns false without calling super.onSuccess; the result reaches the caller through
        // onRegistered.
        return false;
    }


    /**
     * 检查读取权限
     */
    @MethodIdentifier(11)
    private void ensurePermission() {
        boolean has = PermissionHelper.hasPermission(AppContext.getContext(), PermissionConstants.STORAGE_PERMISSION);
        if (!has) {
            String hint = ResourceUtil.getStringByName(Strings.decode(""));
            PermissionHelper.requestPermission(this, hint, 11, PermissionConstants.STORAGE_PERMISSION);
            return;
        }

        register();
    }

    /**
     * register 注册
     */
    private void register() {

        // The checks run in order and stop at the first failure, each reporting its own resource
        // string through notifyError; for example, a 5-character username that matches the
        // patterns fails at the 6 to 20 length check.
        if (ValueUtil.isEmpty(username)) {
            notifyError(ResourceUtil.getStringByName(Strings.decode("")));
            return;
        }

        // The username must match the phone pattern and must not match the ID-card pattern.
        if (!AppUtils.isPhonePattern(username) || AppUtils.isIdCard(username)) {
            notifyError(ResourceUtil.getStringByName(Strings.decode("")));
            return;
        }
        if (ValueUtil.isEmpty(password)) {
            notifyError(ResourceUtil.getStringByName(Strings.decode("")));
            return;
        }

        int length = username.length();
        // Both bounds are inclusive: lengths 6 and 20 pass, while 5 and 21 fail.
        if (length < 6 || length > 20) {
            notifyError(ResourceUtil.getStringByName(Strings.decode("")));
            return;
        }

        if (!AppUtils.isPhonePattern(username)) {
            notifyError(ResourceUtil.getStringByName(Strings.decode("")));
            return;
        }

        int passLength = password.length();
        if (passLength < 6 || passLength > 20) {
            notifyError(ResourceUtil.getStringByName(Strings.decode("")));
            return;
        }

        // After the length check, the password must also satisfy AppUtils.isNamePattern.
        if (!AppUtils.isNamePattern(password)) {
            notifyError(ResourceUtil.getStringByName(Strings.decode("")));
            return;
        }


        if (!autoLogin) {
            // 跳过注册逻辑，直接返回页面
            if (ViewLifecycleUtil.isViewAlive(listener)) {
                listener.onSkipped();
            }
            return;
        }

        checkStoragePermission();
    }


    /**
     * 请求注册
     */
    @MethodIdentifier(27)
    public void submit() {
        // Public, so it can be called directly as well as through submitWith; it reads whatever
        // setResult or submitWith last stored, or null if neither has run.
        boolean hasPermission = PermissionHelper.hasPermission(AppContext.getContext(), PermissionConstants.STORAGE_PERMISSION);
        if (hasPermission) {
            validateAndRegister(pendingResult);
        } else {
            String hint = ResourceUtil.getStringByName(Strings.decode(""));
            PermissionHelper.requestPermission(this, hint, 27, PermissionConstants.STORAGE_PERMISSION);
        }
    }

    /**
     * 校验注册信息，并且判断是否提交注册
     */
    private void validateAndRegister(Object result) {
        // Unlike register, this path requires the username to match the email pattern, and it
        // reports errors through listener.onError only while the view is alive rather than through
        // notifyError.
        if (ValueUtil.isEmpty(username) || !AppUtils.isEmailPattern(username)) {
            if (ViewLifecycleUtil.isViewAlive(listener)) {
                listener.onError(ResourceUtil.getStringByName(Strings.decode("")));
            }
            return;
        }

        // Uses the same inclusive 6 to 20 password bounds as register.
        int len = password.length();
        if (len < 6 || len > 20) {
            if (ViewLifecycleUtil.isViewAlive(listener)) {
                listener.onError(ResourceUtil.getStringByName(Strings.decode("")));
            }
            return;
        }

        if (!AppUtils.isNamePattern(password)) {
            if (ViewLifecycleUtil.isViewAlive(listener)) {
                listener.onError(ResourceUtil.getStringByName(Strings.decode("")));
            }
            return;
        }

        if (ValueUtil.isEmpty(confirmPassword)) {
            if (ViewLifecycleUtil.isViewAlive(listener)) {
                listener.onError(ResourceUtil.getStringByName(Strings.decode("")));
            }
            return;
        }

        if (!autoLogin) {
            // 跳过注册逻辑，直接返回页面
            if (ViewLifecycleUtil.isViewAlive(listener)) {
                listener.onSkipped();
            }
            return;
        }

        // As in finishWithResult, the loading indicator is hidden before executeWith sends the
        // request.
        if (ViewLifecycleUtil.isViewAlive(listener)) {
            listener.hideLoading();
        }
        executeWith(result);
    }

    /**
     * 检查读取权限
     */
    @MethodIdentifier(26)
    private void checkStoragePermission() {
        boolean has = PermissionHelper.hasPermission(AppContext.getContext(), PermissionConstants.STORAGE_PERMISSION);
        if (!has) {
            String hint = ResourceUtil.getStringByName(Strings.decode(""));
            PermissionHelper.requestPermission(this, hint, 26, PermissionConstants.STORAGE_PERMISSION);
            return;
        }

        finishWithResult();
    }

    /**
     * 隐藏弹窗并提交请求
     */
    private void finishWithResult() {
        if (ViewLifecycleUtil.isViewAlive(listener)) {
            listener.hideLoading();
        }
        executeWith(pendingResult);
    }


    /**
     * onSkipped is the outcome when validation passes but autoLogin is false; onRegistered follows
     * a successful request.
     */
    public interface RegisterCallback extends ResultListener {
        void onRegistered(UserRegister data);

        void onSkipped();
    }


}
