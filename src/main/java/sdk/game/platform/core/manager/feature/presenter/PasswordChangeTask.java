/*
 * Changes the password only after local checks pass. The constructor builds the request from
 * digests of the old and new passwords and keeps the raw values. setData validates those values
 * and only then calls executeWith to send the request.
 */
package sdk.game.platform.core.manager.feature.presenter;

import app.common.lib.callback.listener.ResultListener;
import app.exit.base.TimedCallbackBase;
import app.sdk.core.common.crypto.HexDigest;
import app.sdk.main.Strings;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ViewLifecycleUtil;
import sdk.game.platform.core.manager.feature.params.ChangePasswordRequest;

/**
 * Changes the logged-in user's password: the old one, the new one and its repeat.
 */
public class PasswordChangeTask extends TimedCallbackBase<String, PasswordChangeTask.PasswordChangeListener> {

    private final String oldPassword;
    private final String newPassword;
    private final String confirmPassword;

    public PasswordChangeTask(String oldPassword, String newPassword, String confirmPassword) {
        // The request is built here, before any check, so digests are taken even of input that
        // setData later rejects.
        super(new ChangePasswordRequest(HexDigest.digestHex(oldPassword), HexDigest.digestHex(newPassword)), String.class);
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
    }

    public void setData(Object host) {
        // Each failed check reports a localized message through notifyError and returns without
        // sending anything.
        if (ValueUtil.isEmpty(oldPassword) || ValueUtil.isEmpty(newPassword)) {
            notifyError(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
            return;
        }
        // The raw new password must be 6 to 20 characters inclusive: 5 fails, 6 and 20 pass, 21
        // fails.
        if (newPassword.length() < 6 || newPassword.length() > 20) {
            notifyError(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
            return;
        }
        // A null confirmation never equals the new password, so it is reported as a mismatch.
        if (!newPassword.equals(confirmPassword)) {
            notifyError(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
            return;
        }
        executeWith(host);
    }

    @Override
    public boolean handleSuccess(int code, String data, String message) {
        if (ViewLifecycleUtil.isViewAlive(listener)) {
            // The listener gets the server's message, not the data field.
            listener.onPasswordChanged(message);
        }
        return false;
    }

    public interface PasswordChangeListener extends ResultListener {
        void onPasswordChanged(String message);
    }
}
