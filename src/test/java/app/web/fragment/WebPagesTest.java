package app.web.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sdk.main.bootstrap.AppContext;
import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.SupportNavigationTest.HostActivity;

/**
 * The web pages as NutMainActivity shows them (page 16, page 6): each reads its arguments, then stops
 * at its layout, found by a hidden name. Every argument key is the same hidden string, so a factory
 * that puts several values keeps only the last one.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static HostActivity show(SupportFragment page) {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.showRootFragment(0x7f0a0001, page);
        try {
            shadowOf(Looper.getMainLooper()).idle();
            fail("the layout has a hidden name");
        } catch (Resources.NotFoundException expected) {
        }
        return activity;
    }

    @Test
    public void pageKeepsItsUrlAndBackWhileTheLoginDialogKeepsOnlyTheToken() {
        WebPageFragment page = WebPageFragment.newInstance("https://h5.test/page");
        HostActivity activity = show(page);
        assertEquals("https://h5.test/page", page.getInitialUrl());
        assertNull(page.getDefaultText());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertSame(page, activity.getTopFragment());

        WebPageFragment dialog = WebPageFragment.newInstance("https://h5.test/login", "token-1");
        show(dialog);
        assertEquals("token-1", dialog.getInitialUrl());
        assertEquals("token-1", dialog.getDefaultText());

        // made again by the system, as after a rotation: the default constructor and the saved arguments
        WebPageFragment restored = new WebPageFragment();
        restored.setArguments(dialog.getArguments());
        show(restored);
        assertEquals("token-1", restored.getDefaultText());
    }

    @Test
    public void webViewPageKeepsOnlyItsPageTypeSoItsDisplayModeNoLongerKeepsBack() {
        WebViewFragment page = WebViewFragment.newInstance("Title", "https://h5.test/reward", 6, 2);
        HostActivity activity = show(page);
        assertNull(page.getDefaultText());
        // display mode 2 would keep back; it was put under the same key and lost
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
