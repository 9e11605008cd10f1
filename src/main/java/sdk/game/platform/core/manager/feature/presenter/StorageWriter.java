/*
 * Binds a phone number to the current account using a verification code. The constructor builds a
 * BindPhoneRequest from both values and keeps them for checking. write rejects an empty phone or
 * code with a resource-string error and sends nothing; otherwise it runs the request for the given
 * host. On success, the server's message reaches the listener only while its view is still alive.
 */
package sdk.game.platform.core.manager.feature.presenter;

import app.common.lib.callback.listener.ResultListener;
import app.exit.base.TimedCallbackBase;
import app.sdk.main.Strings;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ViewLifecycleUtil;
import sdk.game.platform.core.manager.feature.params.BindPhoneRequest;

/**
 * Binds a new phone number to the logged-in user with the code sent to it.
 */
public class StorageWriter extends TimedCallbackBase<String, StorageWriter.StorageCallback> {

    private final String phone;
    private final String code;

    public StorageWriter(String phone, String code) {
        super(new BindPhoneRequest(phone, code), String.class);
        this.phone = phone;
        this.code = code;
    }

    public void write(Object host) {
        // The phone is checked before the code, so when both are empty only the phone error is
        // reported.
        if (ValueUtil.isEmpty(phone)) {
            notifyError(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
            return;
        }
        if (ValueUtil.isEmpty(code)) {
            notifyError(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
            return;
        }
        executeWith(host);
    }

    @Override
    public boolean handleSuccess(int code, String data, String message) {
        // Skips the callback once the listener's view is gone, so a closed screen is not updated.
        if (ViewLifecycleUtil.isViewAlive(listener)) {
            listener.onSuccess(message);
        }
        return false;
    }

    public interface StorageCallback extends ResultListener {
        void onSuccess(String message);
    }
}
