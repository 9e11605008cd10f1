/*
 * Builds WebFragment through both factories, shows each as the root of a fresh HostActivity, and
 * reads back its default text once its layout has failed to load.
 */
package sdk.core.lib.app.ui.fragment.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sdk.main.bootstrap.AppContext;
import me.yokeyword.fragmentation.SupportNavigationTest.HostActivity;

/**
 * The menu and account-center web page (pages 5 and 13, and URL actions 5/6 through
 * newInstanceWithClose): it reads title, url and back flag under one hidden key, then stops at its
 * layout.
 */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    /**
     * The layout error surfaces in idle(), not in showRootFragment, since the transaction only
     * runs when the looper drains.
     */
    private static void show(WebFragment page) {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.showRootFragment(0x7f0a0001, page);
        try {
            shadowOf(Looper.getMainLooper()).idle();
            fail("the layout has a hidden name");
        } catch (Resources.NotFoundException expected) {
        }
    }

    @Test
    public void titleIsTheUrlAndTheCloseFactoryKeepsOnlyItsBackFlag() {
        AppContext.init(RuntimeEnvironment.getApplication());
        WebFragment page = WebFragment.newInstance("Menu", "https://h5.test/menu");
        show(page);
        // The text left is the url, not the title "Menu".
        assertEquals("https://h5.test/menu", page.getDefaultText());

        WebFragment closable = WebFragment.newInstanceWithClose("", "https://h5.test/menu", true);
        show(closable);
        // Here the back flag written under that key leaves no string, so the text is null even
        // though a url was given.
        assertNull(closable.getDefaultText());
    }
}
