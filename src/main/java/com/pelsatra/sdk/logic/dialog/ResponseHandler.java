/*
 * Response interceptor matched by a decoded message field equal to a decoded marker. onError
 * passes this object to setParams and returns canHandle's result, isEnabled is fixed at true, and
 * handle acts on the matched reply.
 */
package com.pelsatra.sdk.logic.dialog;

import com.pelsatra.sdk.logic.SquirrelHandler;

import app.net.request.ResponseCallback;
import lib.net.core.request.callback.ResponseInterceptor;
import sdk.base.core.utils.ValueUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandler extends ResponseCallback implements ResponseInterceptor {

    @Override
    public boolean canHandle(String json) {
        // Parsing errors are logged and yield false, so only a well-formed JSON object can match.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String message = jsonObject.optString(com.pelsatra.sdk.StringDecoder.decode(""));
            if (com.pelsatra.sdk.StringDecoder.decode("").equals(message)) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Shows the server message, then clears the current session
    @Override
    public void handle(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String message = jsonObject.optString(com.pelsatra.sdk.StringDecoder.decode(""));
            if (ValueUtil.isNotEmpty(message)) {
                SquirrelHandler.getInstance().showToast(message, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in its own try so the session is cleared even when the reply cannot be parsed or
        // the toast fails.
        try {
            SquirrelHandler.getInstance().clearSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ResponseInterceptor getInterceptor() {
        return this;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    // The request hands each reply to its handlers
    @Override
    public boolean onError(String response) {
        setParams(getInterceptor());
        return canHandle(response);
    }
}
