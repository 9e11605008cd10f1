package app.sdk.core.main.event;

import app.sdk.core.main.util.EventRecorder;

/**
 * Records a registration in the SDK's flow events.
 */
public class RegisterEvents {

    private static final String TAG = RegisterEvents.class.getSimpleName();

    private static int count;

    public static synchronized void track() {
        count++;
        EventRecorder.recordEvent(TAG, String.valueOf(count));
    }
}
