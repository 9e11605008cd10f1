/*
 * Registers SdkActivityCallbacks with the application at most once per process, guarded by an
 * atomic flag, so each activity created afterwards gets a LifecycleFragment attached. A null
 * application is ignored and leaves the flag unset.
 */
package com.zenranor.android.sdk.logic.life;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

class CallbackRegistrar {
    private static AtomicBoolean registered = new AtomicBoolean(false);

    // Attaches the lifecycle fragment to every created activity.
    static class SdkActivityCallbacks extends LifecycleCallbacksAdapter {
        SdkActivityCallbacks() {
        }

        public void onActivityCreated(Activity activity, Bundle bundle) {
            LifecycleFragment.attach(activity);
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        public void onActivityStopped(Activity activity) {
        }
    }

    CallbackRegistrar() {
    }

    static void register(Application application) {
        if (application != null) {
            // getAndSet makes registration one-shot even when several threads call at once.
            if (!registered.getAndSet(true)) {
                application.registerActivityLifecycleCallbacks(new SdkActivityCallbacks());
            }
        }
    }
}
