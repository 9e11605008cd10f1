/*
 * Checks ResourceUtil's name-to-id lookup against the app's own resources: known names give their
 * ids, and anything else gives 0.
 */
package sdk.base.core.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sdk.main.bootstrap.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtilTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
    }

    @Test
    public void findsWhatResHoldsInTheAppPackage() {
        assertEquals(0x7f020000, ResourceUtil.getIdentifier(app, "login_btn", "id", null));
        // A null context and a null package still resolve, after AppContext.init in setUp.
        assertEquals(0x7f030000, ResourceUtil.getIdentifier(null, "activity_test", "layout", null));
    }

    @Test
    public void answersZeroForNamesResDoesNotHold() {
        assertEquals(0, ResourceUtil.getIdentifier(app, "no_such_button", "id", null));
        // An empty name answers 0 rather than throwing.
        assertEquals(0, ResourceUtil.getIdentifier(app, "", "id", null));
        // A real name under a package that does not hold it also answers 0.
        assertEquals(0, ResourceUtil.getIdentifier(app, "login_btn", "id", "no.such.package"));
        // the type names are hidden (""), so the typed lookups find nothing and strings are empty
        assertEquals(0, ResourceUtil.getViewId("login_btn"));
        assertEquals(0, ResourceUtil.getLayoutId("activity_test"));
        assertEquals("", ResourceUtil.getString("login_btn"));
    }
}
