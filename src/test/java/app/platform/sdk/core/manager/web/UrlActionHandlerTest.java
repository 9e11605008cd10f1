package app.platform.sdk.core.manager.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sdk.main.bootstrap.AppContext;
import app.web.fragment.AuthBaseFragment;
import me.yokeyword.fragmentation.SupportNavigationTest.HostActivity;

/**
 * A web page's URL handed to the handler as the pages do. The action is read from the query
 * parameter with the hidden (empty) name, and each of the 18 actions is named by a hidden string,
 * so none of them is ever chosen: an empty action logs out, any other action is swallowed.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlActionHandlerTest {

    private HostActivity activity;
    private AuthBaseFragment page;
    private final UrlActionHandler handler = new UrlActionHandler();
    private int logoutBroadcasts;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        page = new AuthBaseFragment();
        activity.showRootFragment(0x7f0a0001, page);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void urlWithoutTheActionLoadsAndANamedActionIsSwallowed() {
        assertFalse(handler.shouldOverrideUrl(page, null, "https://h5.test/page?theme=dark"));
        assertFalse(handler.shouldOverrideUrl(page, null, ""));

        // "recharge" hashes to no case, and each case wants the hidden name: nothing opens
        assertTrue(handler.shouldOverrideUrl(page, null, "https://h5.test/page?=recharge"));
        idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyActionLogsOutAndClosesAnAttachedPageOnly() {
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                logoutBroadcasts++;
            }
        }, new IntentFilter(context.getPackageName()));

        // a page not on screen: the logout form is skipped and the empty action dispatches nothing
        assertFalse(handler.shouldOverrideUrl(new AuthBaseFragment(), null, "https://h5.test/page?="));
        idle();
        assertEquals(0, logoutBroadcasts);

        assertTrue(handler.shouldOverrideUrl(page, null, "https://h5.test/page?="));
        idle();
        assertTrue(logoutBroadcasts >= 1);
        // the page is the root, so closing it finishes its host
        assertTrue(activity.isFinishing());
    }
}
