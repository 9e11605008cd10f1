/*
 * Validates a username, password and code, then sends a password request and reports the server's
 * message to a PasswordCallback. The constructor hashes the password with HexDigest.digestHex for
 * the request but keeps the plain value for the checks. setPendingArg, and submit, which only
 * calls it, reject bad input by sending onError to a live listener and returning early. Valid
 * input is stored and passed through a storage-permission gate with request code 22 before the
 * request executes.
 */
package app.sdk.platform.main.core.account.task.user;

import com.zenranor.android.sdk.constants.PermissionConstants;

import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.request.AppUtils;
import app.core.sdk.main.module.data.request.PasswordRequest;
import app.exit.base.TimedCallbackBase;
import app.common.lib.callback.listener.ResultListener;
import app.dialog.rationale.MethodIdentifier;
import app.dialog.rationale.PermissionHelper;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ViewLifecycleUtil;
import app.sdk.core.common.crypto.HexDigest;

public class PasswordLoader extends TimedCallbackBase<String, PasswordLoader.PasswordCallback> {
    private final String username;
    /**
     * Kept in plain form only for the length and pattern checks; the request carries the digest
     * instead.
     */
    private final String password;
    private final String code;

    private Object pendingArg;

    public PasswordLoader(String username, String password, String code) {
        super(new PasswordRequest(username, HexDigest.digestHex(password), code), String.class);
        this.username = username;
        this.password = password;
        this.code = code;
    }

    /**
     * The checks run in order and stop at the first failure: the username must be present and an
     * email, the password must be 6 to 20 characters inclusive, the password must match the name
     * pattern, and the code must be present. A 5-character password fails the second check, so the
     * third is never reached. pendingArg is left unchanged on any failure.
     */
    public void setPendingArg(Object arg) {
        if (ValueUtil.isEmpty(this.username) || !AppUtils.isEmailPattern(this.username)) {
            if (ViewLifecycleUtil.isViewAlive(this.listener)) {
                this.listener.onError(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
            }
            return;
        }

        // password.length() is read without a null check, so a non-null password is expected here.
        if (this.password.length() < 6 || this.password.length() > 20) {
            if (ViewLifecycleUtil.isViewAlive(this.listener)) {
                this.listener.onError(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
            }
            return;
        }

        if (!AppUtils.isNamePattern(this.password)) {
            if (ViewLifecycleUtil.isViewAlive(this.listener)) {
                this.listener.onError(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
            }
            return;
        }

        if (ValueUtil.isEmpty(this.code)) {
            if (ViewLifecycleUtil.isViewAlive(this.listener)) {
                this.listener.onError(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
            }
            return;
        }

        this.pendingArg = arg;
        this.runWithStoragePermission();
    }

    @Override
    public boolean onCallResult(int attempt, String result, String message) {
        if (ViewLifecycleUtil.isViewAlive(this.listener) && attempt == this.requestBuilder.getRetries()) {
            // The listener receives the message argument, not the parsed result string.
            this.listener.onPasswordResult(message);
        }
        return super.onCallResult(attempt, result, message);
    }

    // Runs again with the same request code once storage permission is granted
    @MethodIdentifier(22)
    private void runWithStoragePermission() {
        if (PermissionHelper.hasPermission(AppContext.getContext(), PermissionConstants.STORAGE_PERMISSION)) {
            if (ViewLifecycleUtil.isViewAlive(this.listener)) {
                this.listener.onStart();
            }
            this.executeWith(this.pendingArg);
        } else {
            PermissionHelper.requestPermission(this, ResourceUtil.getStringByName(Strings.decode(""), new Object[0]), 22, PermissionConstants.STORAGE_PERMISSION);
        }
    }

    public interface PasswordCallback extends ResultListener {
        void onPasswordResult(String message);
    }

    /**
     * Goes through the same validation and permission gate as setPendingArg.
     */
    public void submit(Object arg) {
        setPendingArg(arg);
    }
}
