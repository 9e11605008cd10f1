/*
 * Shows a plain full-screen colored view, then opens another activity in this package, matched by
 * a decoded action, and finishes. The hand-over happens at once or after a delay in seconds read
 * from an integer resource. The delay runs on a static main-looper Handler, and openTargetActivity
 * clears that handler before starting the target.
 */
package com.pelsatra.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelsatra.sdk.StringDecoder;

import sdk.base.core.utils.ResourceUtil;

public class DefaultDelayActivity extends Activity {
    /**
     * Static, so one handler serves every instance; delayedOpen keeps this instance's runnable so
     * onDestroy can remove only that one.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable delayedOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this is not the task root and the intent carries a decoded category and action, the
        // screen finishes before building any view.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(StringDecoder.decode("")) && StringDecoder.decode("").equals(action)) {
                    finish();
                    return;
                }
            }
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View content = new View(this);
        int backgroundColor = ResourceUtil.getColorId(this, StringDecoder.decode(""));
        // The color is looked up by name; an id of 0 means the resource is missing, and white is
        // used.
        if (backgroundColor > 0) {
            content.setBackgroundColor(ContextCompat.getColor(this, backgroundColor));
        } else {
            content.setBackgroundColor(Color.WHITE);
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(content, params);
        // The delay resource is optional and given in seconds: a value of 3 posts the hand-over
        // after 3000 ms. A missing resource or a value of 0 or less opens the target at once.
        int delayId = ResourceUtil.getIdentifier(this, StringDecoder.decode(""), StringDecoder.decode(""), getPackageName());
        if (delayId > 0) {
            int delayValue = getResources().getInteger(delayId);
            if (delayValue > 0) {
                handler.postDelayed(delayedOpen = new Runnable() {
                    @Override
                    public void run() {
                        openTargetActivity();
                    }
                }, Integer.valueOf(delayValue * 1000).longValue());
            } else {
                openTargetActivity();
            }
        } else {
            openTargetActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // The handler is shared; only this screen's pending hand-over is dropped.
        handler.removeCallbacks(delayedOpen);
        super.onDestroy();
    }

    private void openTargetActivity() {
        // Clears every pending runnable on the shared handler, including the delayed one, so the
        // target cannot be opened twice.
        handler.removeCallbacksAndMessages(null);
        try {
            Intent intent = new Intent();
            intent.setPackage(getPackageName());
            intent.setAction(StringDecoder.decode(""));
            // If no activity matches the action, the exception is caught and the screen still
            // finishes.
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
