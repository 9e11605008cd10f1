package com.zenranor.android.sdk.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.zenranor.android.sdk.logic.service.FloatBallService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.lib.base.utils.cache.VoucherAdapter;
import app.sdk.core.SdkManager2;
import app.sdk.main.SdkFacade;
import app.sdk.main.bootstrap.AppContext;

/**
 * The float ball: the bridge's call binds FloatBallService through ServiceConnector; on connection the
 * service builds the ball on the game's activity, which stops where it asks for the window manager
 * by a hidden name (null), before its drag-and-snap window and its menu tabs exist.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        VoucherAdapter.getInstance().remove("");
        FloatBallManager.getInstance().stop();
    }

    @Test
    public void showFloatBallBindsTheServiceAndTheBallStopsAtItsWindowManager() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager2.getInstance().setCurrentActivity(game);
        FloatBallService service = Robolectric.buildService(FloatBallService.class).get();
        Intent bind = new Intent(app, FloatBallService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, FloatBallService.class), service.onBind(bind));

        SdkFacade.showFloatBall();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // connected: the service shows the ball on the game's UI thread; the ball's window manager is null
        NullPointerException stop = assertThrows(NullPointerException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertEquals(FloatBall.class.getName() + ".initWindow", stop.getStackTrace()[0].getClassName()
                + "." + stop.getStackTrace()[0].getMethodName());

        SdkFacade.hideFloatBall();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void hidingTheBallWhileItsServiceIsStillBindingUnbindsIt() {
        SdkFacade.showFloatBall();
        SdkFacade.hideFloatBall();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
