/*
 * Ends the app when a reply carries a matching JSON field. accepts tests that field, and onError
 * registers the handler as its own callback before returning that test. handle always calls
 * SdkFacade.exit first. It then either shows a dialog whose button finishes the current activity
 * and kills the process, or, with no live activity, shows a toast and exits at once.
 */
package app.exit.handlers;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.net.request.ResponseCallback;
import app.net.http.request.callback.ResultCallback;
import sdk.base.core.utils.ValueUtil;
import app.sdk.main.SdkFacade;
import app.sdk.main.Strings;
import app.sdk.core.SdkManager2;
import app.ui.dialog.DialogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogHandler extends ResponseCallback implements ResultCallback {

    @Override
    public boolean accepts(String str) {
        // Malformed JSON is caught, and the method then returns false.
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
            // This runs before any branch, so SDK shutdown happens even when building the dialog
            // later fails.
            SdkFacade.exit();

            // When there is a usable message, it becomes the dialog title. When there is none, the
            // process ends without telling the user.
            if (ValueUtil.isValidValue(msg)) {
                final Activity activity = SdkManager2.getInstance().getCurrentActivity();
                if (activity != null && !activity.isFinishing()) {
                    // The process keeps running until the button is pressed, because exit happens
                    // only in the click listener.
                    new DialogBuilder(activity)
                            .build()
                            .setMessage(Strings.decode(""))
                            .setTitle(msg)
                            .setPositiveButtonAndDismiss(Strings.decode(""), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    activity.finish();
                                    System.exit(0);
                                }
                            }).show();
                } else {
                    // No visible activity to host the dialog
                    SdkManager2.getInstance().showToast(msg, Toast.LENGTH_SHORT);
                    System.exit(0);
                }
            } else {
                final Activity activity = SdkManager2.getInstance().getCurrentActivity();
                if (activity != null && !activity.isFinishing()) {
                    // The activity is finished only when it is still alive, but System.exit runs
                    // in every case.
                    activity.finish();
                }
                System.exit(0);
            }
        } catch (Exception e) {
            // Any failure, including a JSON parse error, is only logged, so no exit happens.
            e.printStackTrace();
        }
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
