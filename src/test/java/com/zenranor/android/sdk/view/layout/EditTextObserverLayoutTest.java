package com.zenranor.android.sdk.view.layout;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The input pages' layout hides the keyboard on a tap outside its fields. It asks for the input
 * service by a hidden name and gets none, so here a tap judged outside stops with a NullPointerException.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTextObserverLayoutTest {

    @Test
    public void aTapInAFieldOfALayoutBelowTheWindowTopIsInside() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        FrameLayout page = new FrameLayout(activity);
        page.setPadding(0, 300, 0, 0);
        EditTextObserverLayout layout = new EditTextObserverLayout(activity);
        EditText field = new EditText(activity);
        layout.addView(field, new LinearLayout.LayoutParams(200, 60));
        page.addView(layout);
        activity.setContentView(page);
        controller.start().resume().visible();

        Rect shown = new Rect();
        field.getGlobalVisibleRect(shown);
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY(), 0));
    }
}
