/*
 * Checks that the round image view takes a drawable that reports no size of its own and hands back
 * that same instance.
 */
package com.zenranor.android.sdk.view;

import static org.junit.Assert.assertSame;

import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircleImageViewTest {

    @Test
    public void aShapeWithNoSizeOfItsOwnIsShown() {
        CircleImageView view = new CircleImageView(RuntimeEnvironment.getApplication());
        // Holding only a colour, this GradientDrawable reports -1 for its intrinsic width and
        // height.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xFF3366CC);
        view.setImageDrawable(shape);
        assertSame(shape, view.getDrawable());
    }
}
