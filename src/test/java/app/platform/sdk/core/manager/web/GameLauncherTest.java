package app.platform.sdk.core.manager.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.view.WindowManager;

import com.syrenor.android.pay.entity.CreateOrder;
import com.zenranor.android.sdk.entity.GameOrderInfo;
import com.zenranor.android.sdk.entity.UserRegister;
import com.zenranor.android.sdk.ui.activity.NutMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.sdk.main.bootstrap.AppContext;

/**
 * GameLauncher opens NutMainActivity on a page. The page code and the page's values go under hidden
 * extra keys (all ""), so the value put last is the one the activity reads as its page; the activity
 * then sets up its window and stops at its layout, found by a hidden name (id 0), before it reads
 * the page and chooses the root fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncherTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
    }

    private Intent started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NutMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        return intent;
    }

    @Test
    public void eachOpenerStartsTheActivityWithThePageItReads() throws Exception {
        GameOrderInfo order = new GameOrderInfo();
        order.setGameOrderNo("g1");
        order.setTotalPrice(600);
        order.setAreaCode("s1");
        order.setAreaName("area");
        order.setRoleCode("r7");
        order.setRoleName("hero");
        UserRegister register = new UserRegister();
        register.setAge("20");

        List<Integer> pages = new ArrayList<>();
        GameLauncher.openLoginPage(app);
        pages.add(started().getIntExtra("", 0));
        GameLauncher.openLogin(app);
        pages.add(started().getIntExtra("", 0));
        GameLauncher.openGameCenter(app);
        pages.add(started().getIntExtra("", 0));
        GameLauncher.openPageByCode(app, 3);
        pages.add(started().getIntExtra("", 0));
        GameLauncher.openRewardPage(app, "award", "content", 5L);
        pages.add(started().getIntExtra("", 0));
        GameLauncher.openGameOrder(app, order);
        Intent orderPage = started();
        pages.add(orderPage.getIntExtra("", 0));
        GameLauncher.openSupportPage(app);
        pages.add(started().getIntExtra("", 0));
        GameLauncher.openPopupPage(app, true);
        pages.add(started().getIntExtra("", 0));
        GameLauncher.openOrderConfirm(app, new CreateOrder());
        pages.add(started().getIntExtra("", 0));
        GameLauncher.openOrderPayment(app, new CreateOrder());
        pages.add(started().getIntExtra("", 0));
        GameLauncher.openAccountCenter(app);
        pages.add(started().getIntExtra("", 0));
        GameLauncher.openNotice(app, true, false);
        pages.add(started().getIntExtra("", 0));
        GameLauncher.openRealNameRegister(app, null);
        pages.add(started().getIntExtra("", 0));
        GameLauncher.openRealNameRegister(app, register);
        pages.add(started().getIntExtra("", 0));

        // pages 1, 2, 4, 9, 13 and 15 without values keep their code; page 5 reads the menu code;
        // the others read their last value (a long, order, boolean, string) as no page (0)
        assertEquals("[1, 2, 4, 3, 0, 0, 9, 0, 0, 0, 13, 0, 15, 0]", pages.toString());
        assertEquals("g1", ((GameOrderInfo) orderPage.getParcelableExtra("")).getGameOrderNo());
    }

    @Test
    public void theActivitySetsUpItsWindowAndStopsAtItsHiddenLayout() {
        GameLauncher.openGameCenter(app);
        ActivityController<NutMainActivity> controller = Robolectric.buildActivity(NutMainActivity.class, started());
        try {
            controller.create();
            fail();
        } catch (Resources.NotFoundException e) {
            assertEquals("Resource ID #0x0", e.getMessage());
        }
        NutMainActivity activity = controller.get();
        int flags = activity.getWindow().getAttributes().flags;
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // the saved orientation shares its hidden key with the flag the opener has just stored,
        // so it reads as none: landscape
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
