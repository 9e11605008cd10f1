/*
 * Sends the logout call through TimedCallbackBase with a PlainRequest and a String result type.
 * requestLogout starts it with the caller's identifier, and a reply passed to onCallResult is
 * reported to the listener as success.
 */
package app.sdk.core.main.logic.request.task;

import app.exit.base.TimedCallbackBase;
import llp.llpaoaal.pp.pp.oooaoooo.llpaoaal.llp.PlainRequest;

/**
 * Tells the server the user logs out.
 */
public class LogoutRequest extends TimedCallbackBase<String, LogoutRequest.LogoutListener> {

    public LogoutRequest() {
        super(new PlainRequest(), String.class);
    }

    public void requestLogout(Object callIdentifier) {
        executeWith(callIdentifier);
    }

    @Override
    public boolean onCallResult(int code, String data, String message) {
        // The listener is optional: without one, the reply is dropped.
        if (listener != null) {
            listener.onSuccess();
        }
        return false;
    }

    public interface LogoutListener extends TaskListener {
        void onSuccess();
    }
}
