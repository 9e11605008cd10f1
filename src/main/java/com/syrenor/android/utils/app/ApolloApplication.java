package com.syrenor.android.utils.app;

import app.sdk.main.bootstrap.AppContext;

/**
 * The application context under the bridge's name: the same holder as AppContext.
 */
public class ApolloApplication extends AppContext {
}
