/*
 * Drives one HostActivity through a page stack, draining the main looper after every call so each
 * fragment transaction has run before the stack is checked.
 */
package me.yokeyword.fragmentation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Fragmentation stand-in in a real activity: a root page, a page started on top of it (the root
 * is its previous page), back pops it, back on the root finishes the activity; a page that keeps
 * back (pp() true) stays.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportNavigationTest {

    /**
     * Its container id must match the one passed to showRootFragment, since that is where the
     * pages are placed.
     */
    public static class HostActivity extends SupportActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(0x7f0a0001);
            setContentView(container);
        }
    }

    public static class KeepBackFragment extends SupportFragment {
        @Override
        public boolean pp() {
            return true;
        }
    }

    /**
     * Without this, transactions queued by showRootFragment, start and back would still be pending
     * when the assertions run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rootStartPopBack() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        SupportFragment root = new SupportFragment();
        activity.showRootFragment(0x7f0a0001, root);
        idle();
        assertSame(root, activity.getTopFragment());
        assertNull(root.opl());

        SupportFragment second = new SupportFragment();
        root.start(second);
        idle();
        assertSame(second, activity.getTopFragment());
        assertSame(root, second.opl());
        // The previous page is hidden, not removed, so back can show it again.
        assertTrue(root.isHidden());

        activity.onBackPressed();
        idle();
        assertSame(root, activity.getTopFragment());
        assertFalse(second.isAdded());
        // Popping a page above the root leaves the activity running; only back on the root
        // finishes it.
        assertFalse(activity.isFinishing());

        KeepBackFragment keeper = new KeepBackFragment();
        activity.startFragment(keeper, false);
        idle();
        activity.onBackPressed();
        idle();
        assertSame(keeper, activity.getTopFragment());

        // After plllo(), the next back press finishes the activity instead of stopping at the
        // keeper.
        keeper.plllo();
        idle();
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }
}
