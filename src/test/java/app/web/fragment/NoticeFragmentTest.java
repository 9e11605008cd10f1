package app.web.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import com.zenranor.android.sdk.ui.activity.NutMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import app.database.helper.NoticeDbHelper;
import app.platform.sdk.core.manager.web.GameLauncher;
import app.sdk.main.bootstrap.AppContext;
import me.yokeyword.fragmentation.SupportNavigationTest.HostActivity;

/**
 * The login notices: GameLauncher opens NutMainActivity on page 1, whose page is NoticeFragment. The
 * notice database has a hidden name, so no notice is due: the page closes (its host finishes) and the
 * login goes on (NutMainActivity on the login page, 2); the page then stops at its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeFragmentTest {

    @Test
    public void noticesPageOpensAsPageOneAndWithNoDueNoticeGoesOnWithTheLogin() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ShadowApplication shadowApp = shadowOf(app);

        GameLauncher.openNotice(app);
        Intent opened = shadowApp.getNextStartedActivity();
        assertEquals(NutMainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("", -1));

        assertTrue(NoticeDbHelper.getInstance().getActiveNotices().isEmpty());
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.showRootFragment(0x7f0a0001, new NoticeFragment());
        try {
            shadowOf(Looper.getMainLooper()).idle();
            fail("the layout has a hidden name");
        } catch (Resources.NotFoundException expected) {
        }
        assertTrue(activity.isFinishing());
        Intent login = shadowApp.getNextStartedActivity();
        assertEquals(NutMainActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("", -1));
    }
}
