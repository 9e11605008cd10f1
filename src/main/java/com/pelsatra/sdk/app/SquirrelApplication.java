/*
 * Application subclass that prepares the process in two steps. When the base context is attached,
 * it installs MultiDex and runs the reflective initializer. In onCreate, it stores itself in a
 * static field, initializes the handler singleton, runs the initializer again with the Application
 * and records activities in ActivityStack through lifecycle callbacks. Both steps are public
 * static methods, so another Application can call them from its own matching callbacks, keeping
 * the same order; getApplication and getContext return null until setContext has run.
 */
package com.pelsatra.sdk.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.pelsatra.sdk.config.ReflectiveInitializer;
import com.pelsatra.sdk.logic.ActivityStack;
import com.pelsatra.sdk.logic.SquirrelHandler;

public class SquirrelApplication extends CommonApplication {
    /**
     * Set only by setContext; getContext checks it for null before use.
     */
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application != null ? application.getApplicationContext() : null;
    }

    public static void setAttachBaseContext(Context context) {
        try {
            // MultiDex must be installed before classes in secondary dex files are loaded; a
            // failure is only printed, so startup continues.
            MultiDex.install(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ReflectiveInitializer.invokeInit(context);
    }

    public static void setContext(Application application) {
        SquirrelApplication.application = application;
        //初始化handler
        SquirrelHandler.getInstance().initApplication(application);
        // Runs the initializer a second time, now with the Application instead of the base context
        // it got at attach time.
        ReflectiveInitializer.invokeInit(application);
        // Only activities created after this registration are added; each one is removed again in
        // onActivityDestroyed.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityStack.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityStack.getInstance().removeActivity(activity);
            }

        });


    }


    @Override
    protected void attachBaseContext(Context base) {
        // super runs first so the base context is attached before MultiDex and the initializer use
        // it.
        super.attachBaseContext(base);
        setAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContext(this);
    }

}
