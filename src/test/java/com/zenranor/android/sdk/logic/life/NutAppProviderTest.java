package com.zenranor.android.sdk.logic.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.zenranor.android.sdk.logic.service.HeartAlarmService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.sdk.android.main.util.AccountCache;
import app.sdk.main.bootstrap.AppContext;

/**
 * The process start: NutAppProvider sets the app context and the lifecycle tracking; the tracker
 * tells the SDK the app came to the foreground (heartbeat started, for a logged-in user) and, 700 ms
 * after the last activity paused and stopped, that it went to the background (heartbeat stopped).
 */
@RunWith(RobolectricTestRunner.class)
public class NutAppProviderTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a fresh process: no context yet, the tracker's counts at their start
        Field context = AppContext.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
        AppForegroundTracker tracker = AppForegroundTracker.class.cast(field("INSTANCE").get(null));
        ((AtomicInteger) field("startedCount").get(tracker)).set(0);
        ((AtomicInteger) field("resumedCount").get(tracker)).set(0);
        ((AtomicBoolean) field("wasStopped").get(tracker)).set(true);
        ((AtomicBoolean) field("paused").get(tracker)).set(true);
        Robolectric.setupContentProvider(NutAppProvider.class);
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = AppForegroundTracker.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void startSetsTheContextAndTheForegroundRunsTheHeartbeat() {
        assertSame(app, AppContext.getContext());

        // the login screens mark a logged-in user
        AccountCache.storeDefaultValue();
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(HeartAlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        game.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(699));
        assertNull(shadowOf(app).getNextStoppedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(HeartAlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void noHeartbeatBeforeLoginAndSwitchingActivitiesStaysInTheForeground() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertNull(shadowOf(app).getNextStartedService());

        first.pause();
        Robolectric.buildActivity(Activity.class).setup();
        first.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStoppedService());
    }
}
