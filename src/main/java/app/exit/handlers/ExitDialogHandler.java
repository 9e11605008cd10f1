/*
 * Shows a blocking exit dialog when the reply's JSON field matches either of two values. The
 * dialog's button clears SessionConstants.dialogStamp, finishes the current activity and ends the
 * process. onError registers this handler as its callback and reports whether it accepts the
 * reply.
 */
package app.exit.handlers;

import android.app.Activity;
import android.view.View;

import app.net.request.ResponseCallback;
import app.net.http.request.callback.ResultCallback;
import app.sdk.main.Strings;
import app.sdk.core.SdkManager2;
import app.ui.dialog.DialogBuilder;
import com.zenranor.android.sdk.constants.SessionConstants;

import org.json.JSONObject;

public class ExitDialogHandler extends ResponseCallback implements ResultCallback {

    @Override
    public boolean accepts(String str) {
        try {
            final JSONObject root = new JSONObject(str);
            String name = root.optString(Strings.decode(""));
            // Either of the two constants is enough for a match. A missing field reads as an empty
            // string through optString.
            if (Strings.decode("").equals(name)
                    || Strings.decode("").equals(name)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, not just a JSON error, makes the reply unaccepted.
            return false;
        }
    }

    @Override
    public void handle(String result) {
        try {
            final JSONObject root = new JSONObject(result);
            String msg = root.optString(Strings.decode(""));
            final Activity activity = SdkManager2.getInstance().getCurrentActivity();
            // The null check is the only test, so the dialog may be attempted on an activity that
            // is finishing. When there is no activity, nothing happens and the process keeps
            // running.
            if (activity != null) {
                new DialogBuilder(activity)
                        .build()
                        .setMessage(Strings.decode(""))
                        .setTitle(msg)
                        .setPositiveButtonAndDismiss(Strings.decode(""), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The stamp is cleared before exit, while the process still exists
                                // to record it.
                                SessionConstants.dialogStamp = 0L;
                                activity.finish();
                                System.exit(0);
                            }
                        }).show();
            }
        } catch (Exception e) {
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
