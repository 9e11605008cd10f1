package pay.util;

import android.widget.Toast;

import app.sdk.main.bootstrap.AppContext;

/**
 * Shows a toast in the SDK's context. Absent from the first commit: written from its caller.
 */
public class ToastHelper {

    public static void show(int duration, String message) {
        Toast.makeText(AppContext.getContext(), message, duration).show();
    }
}
