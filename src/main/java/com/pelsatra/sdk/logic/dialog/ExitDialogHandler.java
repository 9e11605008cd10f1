/*
 * Response interceptor that acts when a reply's decoded message field matches a decoded marker,
 * showing that message and ending the process. onError passes this object to setParams and then
 * runs canHandle. handle either shows a confirm dialog on the top activity, shows a toast, or
 * shows nothing, and each path ends in System.exit(0).
 */
package com.pelsatra.sdk.logic.dialog;

import android.app.Activity;
import android.view.View;

import com.pelsatra.sdk.logic.SquirrelHandler;
import com.pelsatra.sdk.dialog.DialogBuilder;

import app.net.request.ResponseCallback;
import lib.net.core.request.callback.ResponseInterceptor;
import sdk.base.core.utils.ValueUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitDialogHandler extends ResponseCallback implements ResponseInterceptor {

    @Override
    public boolean canHandle(String json) {
        // A reply that is not a JSON object is logged and yields false.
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

    // Shows the server message and exits the process once it is confirmed
    @Override
    public void handle(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String message = jsonObject.optString(com.pelsatra.sdk.StringDecoder.decode(""));
            // An empty or absent message skips any UI and exits immediately.
            if (ValueUtil.isNotEmpty(message)) {
                final Activity activity = SquirrelHandler.getInstance().getTopActivity();
                // Without a top activity the message falls back to a toast, and the exit follows
                // straight away instead of waiting for the user.
                if (activity != null) {
                    new DialogBuilder(activity).init().setTitle(com.pelsatra.sdk.StringDecoder.decode("")).setMessage(message)
                            .setPositiveButton(com.pelsatra.sdk.StringDecoder.decode(""), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The activity the dialog sits on is finished before
                                    // System.exit(0) ends the process with status 0.
                                    activity.finish();
                                    System.exit(0);
                                }
                            }).show();
                } else {
                    SquirrelHandler.getInstance().showToast(message, 0);
                    System.exit(0);
                }
            } else {
                System.exit(0);
            }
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
