/*
 * Tracks two status values in the reply's JSON field. accepts reports whether either one is
 * present, and handle records a counter change of 1 or 2 through AppUtils.logCounterChange. Unlike
 * the other handlers, this one registers itself as its callback in the constructor, so onError
 * only runs the accept test.
 */
package app.exit.handlers;

import app.net.request.ResponseCallback;
import app.net.http.request.callback.ResultCallback;
import app.sdk.main.Strings;
import app.request.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusHandler extends ResponseCallback implements ResultCallback {

    public StatusHandler() {
        // Registration happens once at construction, which is why onError does not repeat it.
        setParams(this);
    }

    @Override
    public boolean accepts(String str) {
        // This is a bit set where 16 marks the first status and 1 the second. Only one bit can
        // ever be set, because the tests are else-if.
        int flagValue = 0;
        try {
            JSONObject root = new JSONObject(str);
            String stat = root.optString(Strings.decode(""));
            if (Strings.decode("").equals(stat)) {
                flagValue |= 16;
            } else if (Strings.decode("").equals(stat)) {
                flagValue |= 1;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any nonzero value means the reply was accepted. For example, a first-status match gives
        // 16, which is true.
        return (0 != flagValue);
    }

    @Override
    public void handle(String response) {
        try {
            JSONObject root = new JSONObject(response);
            String stat = root.optString(Strings.decode(""));

            if (Strings.decode("").equals(stat)) {
                // The first status matched in handle logs a change from 0 to 1, and the second
                // logs a change from 0 to 2.
                AppUtils.logCounterChange(0L, 1L);
            } else if (Strings.decode("").equals(stat)) {
                AppUtils.logCounterChange(0L, 2L);
            }

        } catch (JSONException e) {
            // When parsing fails, no counter is logged.
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return Strings.decode("");
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    // The request hands each reply to its handlers
    @Override
    public boolean onError(String response) {
        return accepts(response);
    }
}
