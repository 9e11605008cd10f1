/*
 * Sends InitRequest for real under Robolectric and checks that a failed request reaches onError
 * with code 0 and never onInit. AppContext.init runs first to give the request stack its context.
 * The reply comes on another thread, so the loop polls up to 50 times, sleeping 100 ms and idling
 * the main looper 100 ms each round, about five seconds in all, and stops as soon as an event is
 * recorded.
 */
package com.pelsatra.sdk.logic.request.callback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syrenor.plugin.model.InitInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.base.error.RequestError;
import app.sdk.main.bootstrap.AppContext;

/** The init request that SquirrelHandler sends once online, with its hidden URL. */
@RunWith(RobolectricTestRunner.class)
public class InitRequestTest {

    @Test
    public void theHiddenUrlTakesTheErrorPathToTheHandlersOnError() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // A synchronized list, since callbacks may add to it while the wait loop reads it.
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        InitRequest request = new InitRequest();
        request.setListener(new InitRequest.InitCallback() {
            @Override
            public void onInit(InitInfo result, String rawContent) {
                events.add("init");
            }

            @Override
            public void onError(int code, String message, RequestError error, Object... args) {
                events.add("error " + code);
            }
        });
        request.start(this);
        for (int i = 0; i < 50 && events.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(List.of("error 0"), events);
    }
}
