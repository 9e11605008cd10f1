package com.zenranor.android.sdk.logic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenranor.android.sdk.constants.SessionConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.lib.base.utils.cache.VoucherAdapter;
import app.sdk.main.bootstrap.AppContext;

/**
 * The heartbeat services (SdkManager2 starts the alarm one: the pool's switch is a hidden resource).
 * The alarm service's receiver and the pool's schedule send the heartbeat
 * (ReportTask, which stamps the request time) when ten minutes have passed since the last request,
 * and only for a user with a stored token.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartServiceTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        VoucherAdapter.getInstance().remove("");
        SessionConstants.expireTime = 0;
    }

    @After
    public void tearDown() {
        VoucherAdapter.getInstance().remove("");
        SessionConstants.expireTime = 0;
    }

    @Test
    public void alarmReceiverSendsTheHeartbeatWhenDue() throws Exception {
        VoucherAdapter.getInstance().putString("", "token");
        ServiceController<HeartAlarmService> controller = Robolectric.buildService(HeartAlarmService.class).create();
        // the alarm manager is asked for by a hidden name, and on API 31+ the exact-alarm check too: no alarm
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // the receiver listens to the package's action (its suffix is hidden)
        Intent due = new Intent(app.getPackageName());
        assertEquals(1, shadowOf(app).getReceiversForIntent(due).size());
        assertEquals(0, SessionConstants.expireTime);

        // the alarm's broadcast: no request for ten minutes, so the heartbeat request goes (and stamps the time)
        app.sendBroadcast(due);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 250 && SessionConstants.expireTime == 0; i++) {
            Thread.sleep(20);
        }
        assertTrue(SessionConstants.expireTime > 0);

        controller.destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(due).isEmpty());
    }

    @Test
    public void poolSchedulesTheHeartbeatTenMinutesAfterTheLastRequest() {
        SessionConstants.expireTime = System.currentTimeMillis() - 100 * 1000;
        ServiceController<HeartPoolService> controller = Robolectric.buildService(HeartPoolService.class).create();
        HeartPoolService service = controller.get();
        long delay = ((ScheduledFuture<?>) service.scheduledTask).getDelay(TimeUnit.SECONDS);
        assertTrue(String.valueOf(delay), delay > 490 && delay <= 500);
        assertFalse(service.heartbeatPending);

        // due, the last request over ten minutes old: without a stored token no heartbeat goes
        long before = System.currentTimeMillis() - 700 * 1000;
        SessionConstants.expireTime = before;
        service.run();
        assertEquals(before, SessionConstants.expireTime);
        // with a token the heartbeat request goes (and stamps the time); the next is in ten minutes
        VoucherAdapter.getInstance().putString("", "token");
        service.run();
        assertTrue(SessionConstants.expireTime > before);
        assertFalse(service.heartbeatPending);
        delay = ((ScheduledFuture<?>) service.scheduledTask).getDelay(TimeUnit.SECONDS);
        assertTrue(String.valueOf(delay), delay > 590 && delay <= 600);

        controller.destroy();
        assertTrue(service.scheduledTask.isCancelled());
    }
}
