/*
 * Uses a ContentProvider only for its onCreate, which Android runs during process start before
 * Application.onCreate, to set up the SDK. The query, insert, update, delete and getType methods
 * return null or 0 and do nothing. Subclasses can override initModules and shouldInitialize to
 * change which modules start.
 */
package com.zenranor.android.sdk.logic.life;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.syrenor.android.utils.app.ApolloApplication;

import app.sdk.platform.main.core.SdkManager;
import app.sdk.android.main.util.AccountCache;

public class NutAppProvider extends ContentProvider {
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    protected void initModules(Application application) {
        SdkManager.getInstance().clearSession();
        if (shouldInitialize()) {
            SdkManager.getInstance().getReportManager().init(application);
        }
    }

    public final boolean onCreate() {
        Context context = getContext();
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext instanceof Application) {
                Application application = (Application) applicationContext;
                // Initialises ApolloApplication only when it has no context yet, so an earlier
                // init is kept.
                if (ApolloApplication.getAppContext() == null) {
                    ApolloApplication.init(application);
                }
                AccountCache.clearStoredKey();
                // Registered before the tracker so that its onActivityCreated attaches the
                // fragment before the tracker's callback looks it up.
                CallbackRegistrar.register(application);
                AppForegroundTracker.init(application);
                initModules(application);
                return true;
            }
        }
        // Returns true even when no Application context was found, in which case nothing is set
        // up.
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    protected boolean shouldInitialize() {
        return true;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
