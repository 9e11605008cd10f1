package com.zenranor.android.sdk.logic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.sdk.core.SdkManager2;
import app.sdk.main.SdkFacade;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.main.listener.ResultListener;

/**
 * The order-result polling queue: an order id handed to the service is polled by PayTask2; each poll's
 * request (its address hidden) takes the error path, and once the polls are spent the failure code 10
 * reaches the game's ResultListener.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryOrderResultServiceTest {

    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<>());
    private final ResultListener game = new ResultListener() {
        @Override
        public void onResult(int type, Bundle bundle) {
            codes.add(type);
        }
    };

    @Test
    public void unansweredPollsReachTheListenerAsFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        SdkManager2.getInstance().registerPackageListener();
        SdkFacade.setMessageListener(game);

        QueryOrderResultService.enqueue(app, "M100");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(QueryOrderResultService.class.getName(), started.getComponent().getClassName());
        assertEquals("M100", started.getStringExtra(""));
        long start = SystemClock.uptimeMillis();
        Robolectric.buildService(QueryOrderResultService.class, started).create().startCommand(0, 1);

        // four polls, 1 to 4 s apart, each answered by the request's error path
        for (int i = 0; i < 600 && codes.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("[10]", codes.toString());
        assertTrue(SystemClock.uptimeMillis() - start >= 10000);
    }

    @After
    public void tearDown() {
        // the SDK's listeners are static: the game's listener of this test goes
        ReflectionHelpers.<List<ResultListener>>getStaticField(SdkManager2.class, "listeners").remove(game);
    }
}
