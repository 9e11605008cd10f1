/*
 * Fetches the phone number bound to the logged-in user with a PhoneRequest, then hands it to the
 * listener when the request succeeds.
 */
package sdk.game.platform.core.manager.feature.presenter;

import app.common.lib.callback.listener.ResultListener;
import app.exit.base.TimedCallbackBase;
import sdk.base.core.utils.ViewLifecycleUtil;
import sdk.game.platform.core.manager.feature.params.PhoneRequest;

/**
 * Loads the phone number bound to the logged-in user.
 */
public class ConfigLoadTask extends TimedCallbackBase<String, ConfigLoadTask.ConfigLoadListener> {

    public ConfigLoadTask() {
        super(new PhoneRequest(), String.class);
    }

    public void setData(Object host) {
        // Starts the request at once, with no local checks before it.
        executeWith(host);
    }

    @Override
    public boolean handleSuccess(int code, String phone, String message) {
        // Skipped when the listener's view is no longer alive, so a closed screen gets no
        // callback.
        if (ViewLifecycleUtil.isViewAlive(listener)) {
            listener.onPhoneLoaded(phone);
        }
        // Returns false on every success, whether or not the listener was called.
        return false;
    }

    public interface ConfigLoadListener extends ResultListener {
        void onPhoneLoaded(String phone);
    }
}
