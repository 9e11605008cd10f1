package com.syrenor.android.utils.app;

import android.app.Application;
import android.content.Context;

import app.sdk.main.bootstrap.AppContext;

/**
 * The application context under the bridge's name: the same holder as AppContext.
 */
public class ApolloApplication extends AppContext {

    public static Context llp() {
        return getContext();
    }

    public static void pp(Application application) {
        init(application);
    }
}
