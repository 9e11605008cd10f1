/*
 * Keeps one process-wide tracker that turns activity lifecycle events into foreground and
 * background signals for SdkManager. Started and resumed activities are counted in two atomic
 * counters. On API 29 and later, starts and resumes arrive from per-activity post callbacks; below
 * that they come from LifecycleFragment through fragmentCallback. Stops and pauses come from the
 * application callbacks. The first start after a background period calls onForegroundStart. Once
 * no activity is resumed, a 700 ms delayed check marks the app paused and, if no activity is
 * started either, calls onBackgroundIdle.
 */
package com.zenranor.android.sdk.logic.life;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.sdk.main.Strings;
import app.sdk.platform.main.core.SdkManager;
import app.sdk.main.listener.StateListener;
import app.sdk.android.main.util.AccountCache;
import app.sdk.core.main.util.LocalStore;

// Counts started and resumed activities to detect foreground and background transitions.
public class AppForegroundTracker {
    private static final AppForegroundTracker INSTANCE = new AppForegroundTracker();
    private static final String TAG = Strings.decode("");
    /**
     * Maps the fragment's onReady (sent from its onStart) to onStarted and onClose (sent from its
     * onResume) to onResumed; onInit is ignored.
     */
    final StateListener fragmentCallback = new StateListener() {
        public void onReady() {
            AppForegroundTracker.this.onStarted();
        }

        public void onInit() {
        }

        public void onClose() {
            AppForegroundTracker.this.onResumed();
        }
    };
    private Handler handler;
    private final AtomicInteger startedCount = new AtomicInteger(0);
    private final AtomicInteger resumedCount = new AtomicInteger(0);
    /**
     * Starts true so the first start of the process counts as coming to the foreground.
     */
    private final AtomicBoolean wasStopped = new AtomicBoolean(true);
    /**
     * Cleared by onResumed and set again only by the delayed check while no activity is resumed;
     * notifyBackgroundIfIdle requires it to be true.
     */
    private final AtomicBoolean paused = new AtomicBoolean(true);
    private final Runnable delayedStopCheck = new Runnable() {
        @Override
        public void run() {
            AppForegroundTracker.this.resetPaused();
            AppForegroundTracker.this.notifyBackgroundIfIdle();
        }
    };

    private AppForegroundTracker() {
    }

    static void init(Application application) {
        INSTANCE.registerCallbacks(application);
    }

    // Delays the pause check so that switching between activities is not seen as leaving the app.
    private synchronized void postStopCheck() {
        if (this.handler == null) {
            this.handler = new Handler();
        }
        this.handler.postDelayed(this.delayedStopCheck, 700);
    }

    private synchronized void cancelStopCheck() {
        if (this.handler == null) {
            this.handler = new Handler();
        }
        this.handler.removeCallbacks(this.delayedStopCheck);
    }

    void onStopped() {
        int decrementAndGet = this.startedCount.decrementAndGet();
        LocalStore.recordEvent(TAG, Strings.decode("") + decrementAndGet);
        notifyBackgroundIfIdle();
    }

    void onStarted() {
        int incrementAndGet = this.startedCount.incrementAndGet();
        LocalStore.recordEvent(TAG, Strings.decode("") + incrementAndGet);
        // wasStopped is read and cleared only when the count reaches 1, so starts while other
        // activities are already started do not re-trigger the foreground call.
        if (incrementAndGet == 1 && this.wasStopped.getAndSet(false)) {
            LocalStore.recordEvent(TAG, Strings.decode(""));
            if (AccountCache.isDefaultValue()) {
                SdkManager.getInstance().onForegroundStart();
            }
        }
    }

    void notifyBackgroundIfIdle() {
        LocalStore.recordEvent(TAG, Strings.decode(""));
        // Either path may get here first. If the stop comes within 700 ms of the last pause,
        // paused is still false and the delayed check fires the call later. If the stop comes
        // after that, the check saw a started activity, and onStopped fires the call instead.
        if (this.startedCount.get() == 0 && this.paused.get()) {
            this.wasStopped.set(true);
            LocalStore.recordEvent(TAG, Strings.decode(""));
            SdkManager.getInstance().onBackgroundIdle();
        }
    }

    void resetPaused() {
        LocalStore.recordEvent(TAG, Strings.decode(""));
        if (this.resumedCount.get() == 0) {
            this.paused.set(true);
        }
    }

    void onPaused() {
        int decrementAndGet = this.resumedCount.decrementAndGet();
        LocalStore.recordEvent(TAG, Strings.decode("") + decrementAndGet);
        if (decrementAndGet == 0) {
            postStopCheck();
        }
    }

    void onResumed() {
        int incrementAndGet = this.resumedCount.incrementAndGet();
        LocalStore.recordEvent(TAG, Strings.decode("") + incrementAndGet);
        // Resuming another activity within the 700 ms window finds paused still false and cancels
        // the pending check, so switching activities does not report background; getAndSet leaves
        // paused false in both cases.
        if (incrementAndGet == 1 && !this.paused.getAndSet(false)) {
            cancelStopCheck();
        }
    }

    void registerCallbacks(Application application) {
        // Handler() binds to the calling thread's Looper, so registration must run on a thread
        // that has one, such as the main thread.
        this.handler = new Handler();
        application.registerActivityLifecycleCallbacks(new LifecycleCallbacksAdapter() {
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Before API 29 there are no pre/post callbacks, so the fragment reports instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    LifecycleFragment findFor = LifecycleFragment.findFor(activity);
                    if (findFor != null) {
                        findFor.setCallback(AppForegroundTracker.this.fragmentCallback);
                    }
                }
            }

            public void onActivityPreCreated(Activity activity, Bundle bundle) {
                activity.registerActivityLifecycleCallbacks(new LifecycleCallbacksAdapter() {
                    public void onActivityPostStarted(Activity activity) {
                        AppForegroundTracker.this.onStarted();
                    }

                    public void onActivityPostResumed(Activity activity) {
                        AppForegroundTracker.this.onResumed();
                    }
                });
            }

            public void onActivityStopped(Activity activity) {
                AppForegroundTracker.this.onStopped();
            }

            public void onActivityPaused(Activity activity) {
                AppForegroundTracker.this.onPaused();
            }
        });
    }
}
