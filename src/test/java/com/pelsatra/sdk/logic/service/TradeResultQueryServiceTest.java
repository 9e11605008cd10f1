/*
 * Starts TradeResultQueryService for merchant order M1 and checks that, with no answer to its
 * polls, the handler's pay listener gets onPayCancel under the game's order number. setUp resets
 * the SquirrelHandler singleton, then puts a recording listener into its private payPlugin field,
 * so the service's result lands in events. The test maps M1 to G1 in merchantOrders and G1 to CP1
 * in cpOrderMap; the expected cancel CP1 shows both maps are followed. It waits up to 60 rounds of
 * 100 ms real sleep plus 500 ms of looper time for the polls to run out.
 */
package com.pelsatra.sdk.logic.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelsatra.sdk.config.SdkConstants;
import com.pelsatra.sdk.listener.manager.SquirrelPayListener;
import com.pelsatra.sdk.logic.SquirrelHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;

/** The trade-result polling a pay page hands to the service. */
@RunWith(RobolectricTestRunner.class)
public class TradeResultQueryServiceTest {

    /**
     * A synchronized list, since the wait loop reads it while the listener may be adding from
     * another thread.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Before
    public void setUp() throws Exception {
        set(SquirrelHandler.class, null, "instance", null);
        set(SquirrelHandler.class, SquirrelHandler.getInstance(), "payPlugin", new SquirrelPayListener() {
            public void onPaySuccess(String orderNo) {
                events.add("paid " + orderNo);
            }

            public void onPayFailure(String orderNo, String message) {
                events.add("failed " + orderNo);
            }

            public void onPayCancel(String orderNo) {
                events.add("cancel " + orderNo);
            }
        });
    }

    @Test
    public void anOrderStillUnansweredAfterFourPollsIsCancelledUnderTheGamesOrderNumber() throws Exception {
        // Both maps are static, so the entries persist for the rest of the sandbox.
        SdkConstants.merchantOrders.put("M1", "G1");
        SdkConstants.cpOrderMap.put("G1", "CP1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeResultQueryService.class)
                .putExtra("", "M1");
        // startCommand with no flags and start id 1 hands the service the intent whose extra holds
        // M1.
        Robolectric.buildService(TradeResultQueryService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 60 && events.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(List.of("cancel CP1"), events);
    }
}
