package app.sdk.main.bootstrap;

import android.content.Context;

/**
 * Holds the application's context for the code that has none at hand. Set once at start.
 */
public class AppContext {

    private static Context context;

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }
}
