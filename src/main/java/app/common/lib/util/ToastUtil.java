package app.common.lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.syrenor.android.utils.app.ApolloApplication;

/**
 * Shows a toast on the main thread with the application context.
 */
public class ToastUtil {

    /**
     * @param duration {@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}
     */
    public static void show(final int duration, final String message) {
        final Context context = ApolloApplication.getAppContext();
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, duration).show();
            }
        });
    }
}
