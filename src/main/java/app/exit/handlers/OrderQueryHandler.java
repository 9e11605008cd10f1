/*
 * Starts an order-result query when the reply's JSON field matches a constant. handle reads a URL
 * from the reply and queues it on QueryOrderResultService using the application context. onError
 * registers this handler as its callback before returning the accept test.
 */
package app.exit.handlers;

import com.syrenor.android.utils.app.ApolloApplication;
import com.zenranor.android.sdk.logic.service.QueryOrderResultService;

import app.net.request.ResponseCallback;
import app.net.http.request.callback.ResultCallback;
import app.sdk.main.Strings;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderQueryHandler extends ResponseCallback implements ResultCallback {

    @Override
    public boolean accepts(String str) {
        try {
            JSONObject obj = new JSONObject(str);
            if (Strings.decode("").equals(obj.optString(Strings.decode("")))) {
                // A reply that is not JSON is logged and falls through to false.
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void handle(String response) {
        try {
            final JSONObject obj = new JSONObject(response);
            // optString gives an empty string when the key is missing, and that empty value is
            // still queued.
            String url = obj.optString(Strings.decode(""));
            QueryOrderResultService.enqueue(ApolloApplication.getAppContext(), url);
        } catch (Exception e) {
            // A parse or queueing failure is only logged, and nothing is retried.
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // The label comes from Strings.decode and is not built from any state.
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
