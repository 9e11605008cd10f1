/*
 * Keeps one FloatBall overlay alive while this service runs. onCreate builds and shows it, clients
 * bound through LocalBinder call showBall, refreshBall or hideBall, and onDestroy tears it down.
 * Every read or write of the floatBall field is sent to the main thread. When SdkManager2 reports
 * a live activity, that activity's runOnUiThread is used, and otherwise a static main-looper
 * Handler. The ball is built from whatever activity SdkManager2 returns when the queued work
 * actually runs.
 */
package com.zenranor.android.sdk.logic.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zenranor.android.sdk.ui.menu.FloatBall;

import app.sdk.core.SdkManager2;
import sdk.base.core.utils.ResourceUtil;

public class FloatBallService extends Service {

    /**
     * Returned from onBind, so a client in the same process can call the public methods on this
     * instance directly.
     */
    public class LocalBinder extends Binder {
        public FloatBallService getService() {
            return FloatBallService.this;
        }
    }

    @Override
    public Resources getResources() {
        // Each resource lookup made through this service goes through ResourceUtil.resetFontScale
        // before it is returned.
        Resources resources = super.getResources();
        ResourceUtil.resetFontScale(resources);
        return resources;
    }

    private FloatBall floatBall;
    /**
     * Static, so one main-looper handler serves every instance; it is used whenever there is no
     * live activity.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Cancels the ball's pending work and hides it without destroying it, so a later showBall
     * reuses the same instance; with no ball it does nothing.
     */
    public void refreshBall() {
        Activity activity = SdkManager2.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (FloatBallService.this.floatBall != null) {
                        FloatBallService.this.floatBall.cancelPending();
                        FloatBallService.this.floatBall.hide();
                    }
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (FloatBallService.this.floatBall != null) {
                        FloatBallService.this.floatBall.cancelPending();
                        FloatBallService.this.floatBall.hide();
                    }
                }
            });
        }
    }

    public void showBall() {
        Activity activity = SdkManager2.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (FloatBallService.this.floatBall == null) {
                        // Built lazily from the activity current when the runnable runs; an
                        // existing ball is reused rather than rebuilt.
                        FloatBallService.this.floatBall = new FloatBall.Builder(SdkManager2.getInstance().getCurrentActivity()).build();
                    }
                    FloatBallService.this.floatBall.cancelPending();
                    FloatBallService.this.floatBall.show();
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (FloatBallService.this.floatBall == null) {
                        FloatBallService.this.floatBall = new FloatBall.Builder(SdkManager2.getInstance().getCurrentActivity()).build();
                    }
                    FloatBallService.this.floatBall.cancelPending();
                    FloatBallService.this.floatBall.show();
                }
            });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Activity activity = SdkManager2.getInstance().getCurrentActivity();
        // Unlike showBall there is no null check: the ball is built unconditionally, which fits a
        // fresh service whose field starts null.
        if (activity == null || activity.isFinishing()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    FloatBallService.this.floatBall = new FloatBall.Builder(SdkManager2.getInstance().getCurrentActivity()).build();
                    FloatBallService.this.floatBall.show();
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FloatBallService.this.floatBall = new FloatBall.Builder(SdkManager2.getInstance().getCurrentActivity()).build();
                    FloatBallService.this.floatBall.show();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown goes through hideBall, so hiding, destroying and clearing the field all happen
        // on the main thread.
        this.hideBall();
    }

    public void hideBall() {

        // The hide queued here reaches the main thread ahead of the destroy queued below, so the
        // ball is hidden before it is destroyed.
        this.refreshBall();

        Activity activity = SdkManager2.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (FloatBallService.this.floatBall != null) {
                        FloatBallService.this.floatBall.destroy();
                    }
                    // Clearing the field makes a later showBall build a fresh ball instead of
                    // reusing the destroyed one.
                    FloatBallService.this.floatBall = null;
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (FloatBallService.this.floatBall != null) {
                        FloatBallService.this.floatBall.destroy();
                    }
                    FloatBallService.this.floatBall = null;
                }
            });
        }

    }

}
