/*
 * Logs the user out and resets SDK state when the reply's JSON field matches a constant. handle
 * shuts the SDK down through SdkFacade.exit and shows the reply message as a toast if ValueUtil
 * accepts it. It then clears SdkManager2 state and calls logout with an action name built from the
 * app package. onError registers the handler as its callback first.
 */
package app.exit.handlers;

import android.widget.Toast;

import app.net.http.request.callback.ResultCallback;
import sdk.base.core.utils.ValueUtil;
import app.sdk.main.SdkFacade;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.core.SdkManager2;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.request.ResponseCallback;

public class RestartHandler extends ResponseCallback implements ResultCallback {

    @Override
    public boolean accepts(String str) {
        // The result stays false when parsing fails, because the flag is set only after a
        // successful match.
        boolean flag = false;
        try {
            JSONObject obj = new JSONObject(str);
            if (Strings.decode("").equals(obj.optString(Strings.decode("")))) {
                flag = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void handle(String response) {
        try {
            JSONObject mainRet = new JSONObject(response);
            String msg = mainRet.optString(Strings.decode(""));
            // Shutdown comes first, so the toast, the state clearing and the logout all run after
            // the SDK has exited.
            SdkFacade.exit();
            if (ValueUtil.isValidValue(msg)) {
                SdkManager2.getInstance().showToast(msg, Toast.LENGTH_SHORT);
            }
            // State is cleared before logout, so logout runs against the reset manager.
            SdkManager2.getInstance().clearState();
            // The action name is the package name followed by a decoded suffix, so it differs for
            // each installed app.
            String action = AppContext.getContext().getPackageName().concat(Strings.decode(""));
            SdkManager2.getInstance().logout(action);
        } catch (Exception e) {
            // Any exception stops the remaining steps. For example, if showToast throws,
            // clearState and logout never run.
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return Strings.decode("");
    }

    @Override
    public ResultCallback asCallback() {
        return this;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    // The request hands each reply to its handlers
    @Override
    public boolean onError(String response) {
        setParams(asCallback());
        return accepts(response);
    }
}
