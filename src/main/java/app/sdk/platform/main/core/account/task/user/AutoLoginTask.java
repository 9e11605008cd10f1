/*
 * Runs an automatic login from values cached in VoucherAdapter. The constructor builds a
 * CredentialRequest from two cached strings. setResult stores the caller's argument, checks that
 * two cached values are present, and then calls autoLoginWithPermission. That method either runs
 * the request or asks for storage permission with code 24, the same value as its
 * @MethodIdentifier(24) tag. On success the returned UserRegister is saved through SdkManager and
 * passed to the listener, and a cached integer is set to 0 on both success and local failure.
 */
package app.sdk.platform.main.core.account.task.user;

import android.text.TextUtils;

import com.zenranor.android.sdk.constants.PermissionConstants;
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
import app.sdk.platform.main.core.account.request.CredentialRequest;

/**
 * AutoLoginTask 自动登录逻辑
 */

public class AutoLoginTask extends TimedCallbackBase<UserRegister, AutoLoginTask.AutoLoginCallback> {

    /**
     * Kept in a field because autoLoginWithPermission takes no arguments and must still pass this
     * value to executeWith.
     */
    private Object pendingResult;

    public AutoLoginTask() {
        super(new CredentialRequest(VoucherAdapter.getInstance().getString(Strings.decode("")),
                VoucherAdapter.getInstance().getString(Strings.decode(""))), UserRegister.class);
    }

    /***
     * 获取缓存授权数据
     */
    public void setResult(Object result) {
        this.pendingResult = result;
        String loginId = VoucherAdapter.getInstance().getString(Strings.decode(""));
        String email = VoucherAdapter.getInstance().getString(Strings.decode(""));
        // If either cached value is empty, the listener gets failure code 5 and neither the
        // request nor a permission prompt happens; with a null listener this ends silently.
        if (TextUtils.isEmpty(loginId) || TextUtils.isEmpty(email)) {
            if (listener != null) {
                listener.onFailure(5, "", Strings.decode(""));
            }
            return;
        }
        autoLoginWithPermission();
    }


    /**
     * 自动登录成功
     * @param code  返回码
     * @param data  返回参数
     * @param msg   返回信息
     */
    @Override
    public boolean onSuccess(int code, UserRegister data, String msg) {

        SdkManager.getInstance().saveAutoLogin(data);
        // The same cached integer is set to 0 in onFailureLocal, so it ends at 0 after either
        // outcome.
        VoucherAdapter.getInstance().putInt(Strings.decode(""), 0);

        if (ViewLifecycleUtil.isViewAlive(listener)) {
            listener.onAutoLoggedIn(data);
        }
        // The return value comes from the base class here, while most other tasks in this package
        // return false directly.
        return super.onSuccess(code, data, msg);
    }

    @MethodIdentifier(24)
    private void autoLoginWithPermission() {
        boolean hasPermission = PermissionHelper.hasPermission(AppContext.getContext(), PermissionConstants.STORAGE_PERMISSION);
        if (hasPermission) {
            executeWith(pendingResult);
        } else {
            String hint = ResourceUtil.getStringByName(Strings.decode(""));
            PermissionHelper.requestPermission(this, hint, 24, PermissionConstants.STORAGE_PERMISSION);
        }
    }

    /**
     * 自动登录失败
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



    public interface AutoLoginCallback extends ResultListener {
        void onAutoLoggedIn(UserRegister data);
    }
}
