/*
 * Shows a blank white screen for two seconds, then launches an activity class found by name and
 * closes itself; a main-thread handler carries the delay.
 */
package com.sdk.sample;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class DefaultDelayActivity extends Activity {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(Color.WHITE);
        setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onEnd();
            }
        }, 2000L);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending message and callback, so onEnd cannot run after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void onEnd() {
        // A missing class or a failed start is swallowed and finish still runs, so the screen
        // closes either way.
        try {
            Class clz = Class.forName("com.pelsatra.sdk.ui.activity.DefaultSplashActivity");
            Intent intent = new Intent(this, clz);
            // Limits the intent to this app's own package.
            intent.setPackage(getPackageName());
            startActivity(intent);
        } catch (Exception e) {
        }
        finish();
    }
}
