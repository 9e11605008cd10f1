/*
 * Checks three things on Chudian: the age it derives from a yyyyMMdd birth date, which activity
 * init forwards for each lifecycle step to ChudianSDK, and that bridge events are recorded only
 * once a callback is set. ChudianSDK.KEPT is a static map that setUp clears; the lifecycle test
 * reads from it which activity each step was forwarded with.
 */
package com.pelsatra.sdk.chudian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bbbtgo.supersdk.common.model.ChudianSDK;
import com.syrenor.plugin.bridge.ApolloBridgeCallback;
import com.syrenor.plugin.model.ChannelUserInfo;
import com.syrenor.plugin.model.RealNameInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/** The rules under the bridge's jobs. */
@RunWith(RobolectricTestRunner.class)
public class ChudianTest {

    private final List<String> events = new ArrayList<>();

    /**
     * Records only init, login and logout; the pay and real-name results are ignored.
     */
    private final ApolloBridgeCallback recorder = new ApolloBridgeCallback() {
        public void onInitFinished() {
            events.add("init");
        }

        public void onLoginFinished(ChannelUserInfo userInfo) {
            events.add("login " + userInfo.getChannelUID());
        }

        public void onLogoutFinished() {
            events.add("logout");
        }

        public void onPaySuccess(String orderId) {
        }

        public void onPayFailure(String orderId, String failureMsg) {
        }

        public void onPayCancel(String orderId) {
        }

        public void onRealNameResult(RealNameInfo realNameInfo) {
        }
    };

    @Before
    public void setUp() {
        // KEPT is static, so without this clear, entries from one test would remain for the next.
        ChudianSDK.KEPT.clear();
    }

    /**
     * Birth date counted back from today: yearsAgo(20, -1) is one day before the date 20 years
     * ago, so the birthday has passed and the age is 20; yearsAgo(20, 1) falls one day later, so
     * the age is 19.
     */
    private static String yearsAgo(int years, int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, -years);
        day.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat("yyyyMMdd").format(day.getTime());
    }

    @Test
    public void ageCountsWholeYearsAndIsZeroForAnUnparseableDate() {
        assertEquals(20, Chudian.calculateAgeFromID(yearsAgo(20, -1)));
        assertEquals(19, Chudian.calculateAgeFromID(yearsAgo(20, 1)));
        assertEquals(0, Chudian.calculateAgeFromID("born"));
        // Four birth years in a row hold a leap year: the birthday counts on its own date in each.
        for (int years = 20; years < 24; years++) {
            // A day offset of 0 means the birthday is today, which counts as a full year, and an
            // offset of 1 puts it tomorrow.
            assertEquals(years, Chudian.calculateAgeFromID(yearsAgo(years, 0)));
            assertEquals(years - 1, Chudian.calculateAgeFromID(yearsAgo(years, 1)));
        }
    }

    @Test
    public void initForwardsOnlyTheLifecycleStepsNotYetForwarded() {
        // Built but not created, these activities serve only as identities to compare with
        // assertSame.
        Activity first = Robolectric.buildActivity(Activity.class).get();
        Activity second = Robolectric.buildActivity(Activity.class).get();
        Chudian chudian = new Chudian();
        chudian.onCreate(first);
        chudian.onStart(first);
        // Create and start were already forwarded with the first activity, so init forwards only
        // resume, and does so with the second.
        chudian.init(second, "", "", new HashMap<>());
        assertSame(first, ChudianSDK.KEPT.get("onActivityCreate"));
        assertSame(first, ChudianSDK.KEPT.get("onActivityStart"));
        assertSame(second, ChudianSDK.KEPT.get("onActivityResume"));
        // After onStop, start counts as not forwarded again, so the next init forwards it with the
        // second activity.
        chudian.onStop(first);
        chudian.init(second, "", "", new HashMap<>());
        assertSame(second, ChudianSDK.KEPT.get("onActivityStart"));
    }

    @Test
    public void eventsBeforeTheCallbackIsSetAreDropped() {
        Chudian chudian = new Chudian();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        chudian.init(activity, "", "", new HashMap<>());
        // This login and the earlier init happen before setCallback, so neither reaches events.
        chudian.login();
        chudian.setCallback(recorder);
        assertTrue(events.isEmpty());
        chudian.logout();
        chudian.login();
        assertEquals("logout", events.get(0));
        assertTrue(events.get(1).startsWith("login "));
        assertFalse(events.contains("init"));
    }
}
