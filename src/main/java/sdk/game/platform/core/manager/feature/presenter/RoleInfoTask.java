/*
 * Sends the player's role details to the server and tells a listener the outcome. The constructor
 * builds a RoleRequest that copies seven RoleInfo values into request headers and supplies its own
 * base URL. requestRoleInfo then runs that request through the base class, and onCallResult passes
 * the result on to the listener's onSuccess. Errors reach the listener through showError, which
 * the listener interface forwards to onError.
 */
package sdk.game.platform.core.manager.feature.presenter;

import com.syrenor.plugin.model.RoleInfo;

import app.exit.base.TimedCallbackBase;
import app.sdk.core.main.logic.request.task.TaskListener;
import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * Reports the game role (area, role, merged area, level) to the server.
 */
public class RoleInfoTask extends TimedCallbackBase<String, RoleInfoTask.RoleInfoListener> {

    public RoleInfoTask(RoleInfo roleInfo) {
        // String.class tells the base class to read the response data as a plain string, which is
        // the data type onCallResult receives.
        super(new RoleRequest(roleInfo), String.class);
    }

    public void requestRoleInfo(Object callIdentifier) {
        executeWith(callIdentifier);
    }

    @Override
    public boolean onCallResult(int code, String data, String message) {
        // The listener may be unset, and then the result is dropped; no view-lifecycle check is
        // made here, unlike the other loaders.
        if (listener != null) {
            listener.onSuccess();
        }
        // Returns false, as each result handler in these presenters does.
        return false;
    }

    public interface RoleInfoListener extends TaskListener {
        void onSuccess();

        void onError(String detail);

        /**
         * Sends the base listener's error display into onError, so an implementer supplies only
         * onSuccess and onError.
         */
        @Override
        default void showError(String message) {
            onError(message);
        }
    }

    /** The request of the role's values. */
    static class RoleRequest extends SdkRequestBuilder {

        RoleRequest(RoleInfo roleInfo) {
            // Each value comes straight from a RoleInfo getter with no empty check, so RoleInfo
            // must be filled before the task is built.
            getHeaders().put(Strings.decode(""), roleInfo.getAreaCode());
            getHeaders().put(Strings.decode(""), roleInfo.getAreaName());
            getHeaders().put(Strings.decode(""), roleInfo.getRoleCode());
            getHeaders().put(Strings.decode(""), roleInfo.getRoleName());
            getHeaders().put(Strings.decode(""), roleInfo.getMergedAreaCode());
            getHeaders().put(Strings.decode(""), roleInfo.getMergedAreaName());
            getHeaders().put(Strings.decode(""), roleInfo.getRoleLevel());
        }

        @Override
        public String getBaseUrl() {
            return Strings.decode("");
        }
    }
}
