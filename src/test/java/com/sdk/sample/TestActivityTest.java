/*
 * Drives the sample game's TestActivity through its five buttons and its lifecycle, and checks
 * each step through one of three channels. These are the toasts, the text printed to System.out,
 * and ChudianSDK.KEPT, which the tests read by the name of each channel call. Static state is
 * reset around every test: KEPT and the chudian.birthdate property. Most tests tap Init first, as
 * the game's flow expects. Report and the first checks need no prior tap.
 */
package com.sdk.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.bbbtgo.supersdk.common.bean.PayInfoBean;
import com.bbbtgo.supersdk.common.bean.RoleInfoBean;
import com.bbbtgo.supersdk.common.model.ChudianSDK;
import com.pelsatra.sdk.chudian.Chudian;
import com.syrenor.plugin.bridge.ApolloBridgeCallback;
import com.syrenor.plugin.model.ChannelUserInfo;
import com.syrenor.plugin.model.RealNameInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The sample game's jobs, run through its own buttons as the manifest joins them. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    private ActivityController<TestActivity> controller;
    private TestActivity activity;

    @Before
    public void setUp() {
        // KEPT is static and outlives a single test, so it is cleared before each test to keep
        // earlier calls out of the assertions.
        ChudianSDK.KEPT.clear();
        // The birth-date property is process-wide. It is cleared before and after each test so
        // that only the tests that set it see a value.
        System.clearProperty("chudian.birthdate");
        // setup() runs create, start and resume, so every test starts with the screen shown and
        // the create, start and resume hooks already called.
        controller = Robolectric.buildActivity(TestActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        System.clearProperty("chudian.birthdate");
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * The Init button is reached by position: it is the first child of the login button's parent,
     * the order checked in the first test.
     */
    private void tapInit() {
        ((android.view.ViewGroup) activity.findViewById(R.id.login_btn).getParent()).getChildAt(0).performClick();
    }

    @Test
    public void startShowsTheFiveButtonsOverTheChudianBridge() {
        assertTrue(((App) activity.getApplication()).tssdkBridge instanceof Chudian);
        android.view.ViewGroup screen = (android.view.ViewGroup) activity.findViewById(R.id.login_btn).getParent();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < screen.getChildCount(); i++) {
            words.add(((Button) screen.getChildAt(i)).getText().toString());
        }
        // The list follows the screen's child order, so it also fixes Init as child 0.
        assertEquals(List.of("Init", "Login", "Report", "Pay", "Logout"), words);
    }

    @Test
    public void launcherHandsOverAfterTwoSecondsAndFinishes() {
        DefaultDelayActivity launcher = Robolectric.buildActivity(DefaultDelayActivity.class).setup().get();
        // At 1000 ms the launcher has not finished, and after a further 1000 ms it has. Its
        // hand-over therefore falls after 1 s and by 2 s.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertFalse(launcher.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void initRegistersTheStateCallbackAndToasts() {
        tapInit();
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginToastsAndReportsTheAgeFromTheBirthDate() {
        tapInit();
        // The date is 31 × 365 days before now, in yyyyMMdd. The expected age comes from
        // Chudian.calculateAgeFromID itself, so leap days and the run date cannot shift the
        // expectation.
        String birthdate = new java.text.SimpleDateFormat("yyyyMMdd").format(
                new java.util.Date(System.currentTimeMillis() - 86400000L * 365 * 31));
        System.setProperty("chudian.birthdate", birthdate);
        // The real-name result is seen only as printed text, so the login's output is captured.
        String printed = printedBy(() -> tap(R.id.login_btn));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(printed, printed.contains("onRealNameResult " + Chudian.calculateAgeFromID(birthdate)));
    }

    @Test
    public void loginWithoutAUsableBirthDateGivesNoRealNameResult() {
        tapInit();
        System.setProperty("chudian.birthdate", "not a date");
        // Both an unparsable value and a missing property leave out the real-name result, yet
        // login still toasts success.
        assertFalse(printedBy(() -> tap(R.id.login_btn)).contains("onRealNameResult"));
        System.clearProperty("chudian.birthdate");
        assertFalse(printedBy(() -> tap(R.id.login_btn)).contains("onRealNameResult"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportHandsTheRoleToTheChannel() {
        // No Init tap is needed for Report; the role reaches the channel's setRoleInfo as it is.
        tap(R.id.repot_btn);
        RoleInfoBean role = (RoleInfoBean) ChudianSDK.KEPT.get("setRoleInfo");
        assertEquals("332211", role.getRoleId());
        assertEquals("胖头鱼", role.getRoleName());
        assertEquals("10", role.getRoleLevel());
        assertEquals("1115", role.getServerId());
        assertEquals("勇者大陆", role.getServerName());
        assertEquals("1000", role.getRolePower());
    }

    @Test
    public void payHandsTheOrderInFenAndReportsUnpaidWithTheGameOrderNumber() {
        List<String> failures = new ArrayList<>();
        tapInit();
        tap(R.id.repot_btn);
        ((App) activity.getApplication()).tssdkBridge.setCallback(new Recorder() {
            @Override
            public void onPayFailure(String orderId, String failureMsg) {
                failures.add(orderId);
            }
        });
        tap(R.id.pay_btn);
        PayInfoBean pay = (PayInfoBean) ChudianSDK.KEPT.get("pay");
        // The order is handed over as 1 in the Fen unit.
        assertEquals(1, pay.getPrice());
        assertEquals(PayInfoBean.MoneyUnit.Fen, pay.getMoneyUnit());
        // The order id is copied into ext1.
        assertEquals(pay.getOrderId(), pay.getExt1());
        assertEquals("10", pay.getRoleLevel());
        assertEquals("1672", pay.getProductId());
        assertEquals(1, failures.size());
        // The failure's order id parses as a long within 60000 ms of the current time, so it is
        // built from the clock at payment.
        long orderNo = Long.parseLong(failures.get(0));
        assertTrue(Math.abs(orderNo - System.currentTimeMillis()) < 60000);
    }

    @Test
    public void logoutToasts() {
        tapInit();
        tap(R.id.logout_btn);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAndLifecycleReachTheChannel() {
        tapInit();
        // The back press reaches the channel, and the activity does not finish.
        activity.onBackPressed();
        assertSame(activity, ChudianSDK.KEPT.get("onActivityBackPressed"));
        assertFalse(activity.isFinishing());
        Intent intent = new Intent("again");
        controller.newIntent(intent);
        assertSame(intent, ChudianSDK.KEPT.get("onActivityNewIntent"));
        // Together with the create, start and resume from setUp, these calls make the activity
        // reach all seven hooks.
        controller.pause().stop().restart().destroy();
        for (String hook : new String[] {"onActivityCreate", "onActivityStart", "onActivityResume",
                "onActivityPause", "onActivityStop", "onActivityRestart", "onActivityDestroy"}) {
            // The hook name is the failure message, so a missing hook is named.
            assertSame(hook, activity, ChudianSDK.KEPT.get(hook));
        }
    }

    /**
     * Swaps System.out for an auto-flushing buffer and restores the old stream in finally, even if
     * the action throws. It then returns the captured bytes decoded with the default charset.
     */
    private static String printedBy(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    /** A callback that keeps nothing, for tests that override the one member they watch. */
    static class Recorder implements ApolloBridgeCallback {
        public void onInitFinished() {
        }

        public void onLoginFinished(ChannelUserInfo userInfo) {
        }

        public void onLogoutFinished() {
        }

        public void onPaySuccess(String orderId) {
        }

        public void onPayFailure(String orderId, String failureMsg) {
        }

        public void onPayCancel(String orderId) {
        }

        public void onRealNameResult(RealNameInfo realNameInfo) {
        }
    }
}
