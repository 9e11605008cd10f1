/*
 * Forwards host Activity lifecycle, result, new-intent, permission and back-key events to the
 * SquirrelHandler singleton. Every forwarder except onBackPressed first checks enable, which
 * returns true, so events always pass through. Callbacks that take an Activity substitute the
 * handler's top activity when given null, and drop the event if that is also null.
 */
package com.pelsatra.sdk.manager;

import android.app.Activity;
import android.content.Intent;

import com.pelsatra.sdk.logic.SquirrelHandler;

/**
 * 功能描述: 中转Activity的一些生命周期事件, 传递给SquirrelHandler执行
 */

public class SquirrelActivity {

    // 单例设计
    private static SquirrelActivity instance = null;
    /**
     * Monitor that getInstance holds while it creates the single instance.
     */
    private static final Object lock = new Object();

    /**
     * Checks once without locking for the common case, then again under the lock, so only a thread
     * that still finds it null creates the instance.
     */
    public static SquirrelActivity getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SquirrelActivity();
                }
            }
        }
        return instance;
    }

    /**
     * 功能描述: 统一的Activity的返回事件处理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The same guard opens every forwarder except onBackPressed; returning early drops the
        // event entirely.
        if (!enable()) {
            return;
        }
        SquirrelHandler.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 功能描述: 返回键处理, 中转给核心执行
     */
    public boolean onBackPressed(Activity activity) {
        // 通知核心, 返回键被点了
        return SquirrelHandler.getInstance().onBackPressed(activity);
    }

    /**
     * onCreate, unlike the callbacks below, has no top-activity fallback and passes a null
     * activity straight through.
     */
    public void onCreate(Activity activity) {
        if (!enable()) {
            return;
        }
        SquirrelHandler.getInstance().onCreate(activity);
    }

    public void onDestroy(Activity activity) {
        if (!enable()) {
            return;
        }
        // A null activity is redirected to the handler's current top activity, so a host calling
        // onDestroy(null) still notifies the handler about the page on top; with no top activity,
        // nothing is forwarded.
        if (activity != null) {
            SquirrelHandler.getInstance().onDestroy(activity);
        } else {
            // 如果为空, 则尝试交给当前顶部的页面
            Activity lastActivity = SquirrelHandler.getInstance().getTopActivity();
            if (lastActivity != null) {
                SquirrelHandler.getInstance().onDestroy(lastActivity);
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (!enable()) {
            return;
        }
        SquirrelHandler.getInstance().onNewIntent(intent);
    }

    public void onPause(Activity activity) {
        if (!enable()) {
            return;
        }
        // Same null fallback as onDestroy, applied to pause.
        if (activity != null) {
            SquirrelHandler.getInstance().onPause(activity);
        } else {
            // 如果为空, 则尝试交给当前顶部的页面
            Activity lastActivity = SquirrelHandler.getInstance().getTopActivity();
            if (lastActivity != null) {
                SquirrelHandler.getInstance().onPause(lastActivity);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!enable()) {
            return;
        }
        SquirrelHandler.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        if (!enable()) {
            return;
        }
        // Same null fallback, applied to restart.
        if (activity != null) {
            SquirrelHandler.getInstance().onRestart(activity);
        } else {
            // 如果为空, 则尝试交给当前顶部的页面
            Activity lastActivity = SquirrelHandler.getInstance().getTopActivity();
            if (lastActivity != null) {
                SquirrelHandler.getInstance().onRestart(lastActivity);
            }
        }
    }

    public void onResume(Activity activity) {
        if (!enable()) {
            return;
        }
        // Same null fallback, applied to resume.
        if (activity != null) {
            SquirrelHandler.getInstance().onResume(activity);
        } else {
            // 如果为空, 则尝试交给当前顶部的页面
            Activity lastActivity = SquirrelHandler.getInstance().getTopActivity();
            if (lastActivity != null) {
                SquirrelHandler.getInstance().onResume(lastActivity);
            }
        }
    }

    public void onStart(Activity activity) {
        if (!enable()) {
            return;
        }
        // Same null fallback, applied to start.
        if (activity != null) {
            SquirrelHandler.getInstance().onStart(activity);
        } else {
            // 如果为空, 则尝试交给当前顶部的页面
            Activity lastActivity = SquirrelHandler.getInstance().getTopActivity();
            if (lastActivity != null) {
                SquirrelHandler.getInstance().onStart(lastActivity);
            }
        }

    }

    public void onStop(Activity activity) {
        if (!enable()) {
            return;
        }
        // Same null fallback, applied to stop.
        if (activity != null) {
            SquirrelHandler.getInstance().onStop(activity);
        } else {
            // 如果为空, 则尝试交给当前顶部的页面
            Activity lastActivity = SquirrelHandler.getInstance().getTopActivity();
            if (lastActivity != null) {
                SquirrelHandler.getInstance().onStop(lastActivity);
            }
        }

    }

    /**
     * Returns true unconditionally, so every guard above lets events through; being public, it
     * also lets callers query the setting.
     */
    public boolean enable() {
        return true;
    }


}
