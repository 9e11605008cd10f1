/*
 * A click listener that zeroes SessionConstants.sessionStamp, finishes its activity and then stops
 * the process.
 */
package app.exit.handlers;

import android.app.Activity;
import android.view.View;

import com.zenranor.android.sdk.constants.SessionConstants;

class ExitClickListener implements View.OnClickListener {

    /**
     * This is the activity that is closed on click. The handler argument is not stored.
     */
    final Activity activity;
    ExitClickListener(StatusHandler handler, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SessionConstants.sessionStamp = 0L;
        activity.finish();
        // Terminate the whole process after closing the activity
        System.exit(0);
    }
}
