/*
 * Drives the super SDK through SquirrelTestActivity's buttons under Robolectric, the way a game
 * calls SquirrelHandler, and checks what reaches the game's listeners, the bridge and the started
 * activities. setUp clears the SquirrelHandler singleton by reflection, resets the permission flag
 * and ChudianSDK.KEPT, then builds a fresh resumed activity, so each test begins with no init
 * done. Most tests first run initWithBridge, which taps init and then calls the private initBridge
 * by reflection with a chosen bridge class. Several flows end in a NullPointerException thrown
 * from DialogBuilder, which assertStoppedAtTheDialog finds by walking to the root cause.
 */
package com.pelsatra.sdk.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bbbtgo.supersdk.common.model.ChudianSDK;
import com.google.gson.Gson;
import com.pelsatra.sdk.app.SquirrelApplication;
import com.pelsatra.sdk.chudian.Chudian;
import com.pelsatra.sdk.dialog.DialogBuilder;
import com.pelsatra.sdk.listener.manager.SquirrelInitListener;
import com.pelsatra.sdk.listener.manager.SquirrelPayListener;
import com.pelsatra.sdk.logic.bridge.DefaultSDK;
import com.pelsatra.sdk.logic.request.callback.OrderNoRequest;
import com.pelsatra.sdk.ui.activity.PermissionActivity;
import com.pelsatra.sdk.ui.activity.SquirrelMainActivity;
import com.sdk.sample.R;
import com.sdk.sample.SquirrelTestActivity;
import com.syrenor.plugin.model.OrderInfo;
import com.syrenor.plugin.model.OrderNoInfo;
import com.zenranor.android.sdk.ui.activity.NutMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;


/** The super SDK's jobs, run from the example's buttons as a game calls SquirrelHandler. */
@RunWith(RobolectricTestRunner.class)
public class SquirrelHandlerTest {

    /**
     * Rebuilt in every setUp; the lifecycle tests drive it through pause, stop, restart and
     * destroy.
     */
    private ActivityController<SquirrelTestActivity> controller;
    private SquirrelTestActivity activity;
    private Application application;

    /** The singletons outlive a test in the same sandbox: each test starts from a fresh SDK. */
    static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on type itself, not inherited ones; static
        // fields are written by passing a null target.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Before
    public void setUp() throws Exception {
        set(SquirrelHandler.class, null, "instance", null);
        // A static flag on PermissionActivity, so without this reset its value would carry over
        // from an earlier test in the same sandbox.
        PermissionActivity.permissionShown = false;
        // KEPT holds what the Chudian bridge received under each hook's name, and tests read it by
        // those names, so stale entries from an earlier test could make a check pass.
        ChudianSDK.KEPT.clear();
        application = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, so the activity is already resumed and becomes
        // the handler's top activity, as the first test checks.
        controller = Robolectric.buildActivity(SquirrelTestActivity.class).setup();
        activity = controller.get();
    }

    private void tap(int id) {
        // The click runs the button's listener at once; idling the main looper afterwards runs
        // whatever it posted, such as toasts or delayed handler work.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Init as the game does, then the step the init reply takes: initBridge with the given bridge class. */
    private void initWithBridge(Class<?> bridgeClass) throws Exception {
        // Granting first steers init past the permission screen that
        // initWithoutPermissionOpensThePermissionScreen expects.
        shadowOf(application).grantPermissions("");
        tap(R.id.sq_init_btn);
        SquirrelHandler handler = SquirrelHandler.getInstance();
        // The bridge class name is set on the channel config after the init tap, so it overrides
        // whatever init loaded and decides which class initBridge instantiates.
        handler.getChannelConfig().setBridgeClassName(bridgeClass.getName());
        // The parameter list must match the private method exactly, or getDeclaredMethod throws
        // NoSuchMethodException.
        Method initBridge = SquirrelHandler.class.getDeclaredMethod("initBridge", android.app.Activity.class,
                SquirrelInitListener.class, int.class, String.class);
        initBridge.setAccessible(true);
        // The listener passed is the one the init tap stored in sdkInitListener, so the bridge's
        // init answer reaches the game's toast; any exception inside comes back wrapped in
        // InvocationTargetException.
        initBridge.invoke(handler, activity, field("sdkInitListener"), 0, "");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void initWithChudianBridge() throws Exception {
        initWithBridge(Chudian.class);
    }

    @Test
    public void theAppSetsTheSdkUpAtProcessStart() {
        // Robolectric creates the manifest's application before any test code runs, so
        // SquirrelApplication already holds it.
        assertSame(application, SquirrelApplication.getApplication());
        assertSame(activity, SquirrelHandler.getInstance().getTopActivity());
    }

    @Test
    public void theOfflineNetworkReceiverIsUnregisteredOnceWhenTwoScreensAreDestroyed() {
        shadowOf(application).grantPermissions("");
        tap(R.id.sq_init_btn);
        // A second screen of the same class is set up after init, so two screens are destroyed in
        // turn.
        ActivityController<SquirrelTestActivity> second = Robolectric.buildActivity(SquirrelTestActivity.class).setup();
        controller.pause().stop().destroy();
        second.pause().stop().destroy();
        // The test passes only if both destroys finish without throwing and no registered receiver
        // is left.
        assertTrue(shadowOf(application).getRegisteredReceivers().isEmpty());
    }

    /** The order-number reply, which the hidden address never gives: an order paid on the SDK's own pages. */
    @Implements(OrderNoRequest.class)
    public static class OrderNoReply {
        /**
         * Robolectric injects the OrderNoRequest instance being shadowed, so the reply goes
         * through its real handleSuccess.
         */
        @RealObject
        OrderNoRequest request;

        @Implementation
        public void start(Object target) {
            // Gson parses the unquoted keys and single quotes leniently; the parsed info carries
            // IsUP 1 and game order number g1 into the real success path.
            request.handleSuccess(0, new Gson().fromJson("{IsUP:1,GameOrderNo:'g1'}", OrderNoInfo.class), "");
        }
    }

    @Test
    @Config(shadows = OrderNoReply.class)
    public void aFailedPayPageTellsTheGameTheOrderNumberOfThePayUnderWay() throws Exception {
        initWithChudianBridge();
        OrderInfo order = new OrderInfo();
        order.setCpOrderNo("cp7");
        order.setTotalPrice(1L);
        PayFailures failures = new PayFailures();
        // Calling the private startPayFlow directly starts at the step whose OrderNoRequest the
        // shadow answers.
        Method startPayFlow = SquirrelHandler.class.getDeclaredMethod("startPayFlow", OrderInfo.class,
                SquirrelPayListener.class);
        startPayFlow.setAccessible(true);
        startPayFlow.invoke(SquirrelHandler.getInstance(), order, failures);
        // With the shadow's reply the handler opens SquirrelMainActivity, the SDK's own pay page.
        Intent payPage = shadowOf(application).getNextStartedActivity();
        assertEquals(SquirrelMainActivity.class.getName(), payPage.getComponent().getClassName());
        // notifyPayFailed takes no order, so cp7 can only come from the pay the handler still
        // holds.
        SquirrelHandler.getInstance().notifyPayFailed();
        assertEquals("cp7", failures.orderNo);
    }

    /** A game's pay listener that keeps the order number of the last failure. */
    static class PayFailures implements SquirrelPayListener {
        /**
         * Null until onPayFailure runs; tests read it to see that a failure was reported and under
         * which number.
         */
        String orderNo;

        public void onPaySuccess(String orderNo) {
        }

        public void onPayFailure(String orderNo, String message) {
            this.orderNo = orderNo;
        }

        public void onPayCancel(String orderNo) {
        }
    }

    @Test
    public void initWithoutPermissionOpensThePermissionScreen() {
        tap(R.id.sq_init_btn);
        Intent next = shadowOf(application).getNextStartedActivity();
        // Without the grant, init opens PermissionActivity and shows no toast, so it reports no
        // result yet.
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initWithPermissionFindsNoNetworkByTheHiddenServiceNameAndFails() {
        shadowOf(application).grantPermissions("");
        tap(R.id.sq_init_btn);
        // With permission granted init starts no screen, toasts the failure text with an empty
        // message, and leaves a receiver registered.
        assertNull(shadowOf(application).getNextStartedActivity());
        assertEquals("init failure: ", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(application).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void initBridgeCreatesTheBridgeByClassNameAndItsInitAnswersTheGame() throws Exception {
        initWithChudianBridge();
        // The bridge's init answers through the stored listener, and it records the current
        // activity under onActivityResume even though the activity resumed before the bridge
        // existed.
        assertEquals("init success", ShadowToast.getTextOfLatestToast());
        assertSame(activity, ChudianSDK.KEPT.get("onActivityResume"));
    }

    @Test
    public void lifecycleReachesTheBridgeThroughSquirrelActivity() throws Exception {
        initWithChudianBridge();
        Intent intent = new Intent("again");
        controller.newIntent(intent);
        // newIntent and each lifecycle step are forwarded to the bridge, which keeps the intent or
        // activity under the hook's name; the hook name doubles as the failure message.
        controller.pause().stop().restart().destroy();
        assertSame(intent, ChudianSDK.KEPT.get("onActivityNewIntent"));
        for (String hook : new String[] {"onActivityPause", "onActivityStop", "onActivityRestart",
                "onActivityDestroy"}) {
            assertSame(hook, activity, ChudianSDK.KEPT.get(hook));
        }
    }

    @Test
    public void exitHandsOverToTheBridge() throws Exception {
        initWithChudianBridge();
        tap(R.id.sq_exit_btn);
        assertSame(activity, ChudianSDK.KEPT.get("exit"));
        // After exit reaches the bridge, the handler's own confirm dialog is called directly here
        // to show it throws from DialogBuilder.
        assertStoppedAtTheDialog(assertThrows(NullPointerException.class,
                () -> SquirrelHandler.getInstance().showExitConfirm()));
    }

    @Test
    public void theOwnSdksBridgeStopsAtItsConfigAlertYetTakesTheRechargeCall() throws Exception {
        // The NPE is thrown inside the reflective initBridge call, so it arrives wrapped in
        // InvocationTargetException; recharge still works afterwards and opens the own SDK's
        // NutMainActivity.
        assertStoppedAtTheDialog(assertThrows(InvocationTargetException.class,
                () -> initWithBridge(DefaultSDK.class)));
        SquirrelHandler.getInstance().recharge();
        Intent next = shadowOf(application).getNextStartedActivity();
        assertEquals(NutMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logoutReachesTheGamesLogoutListenerOnceInTwoSeconds() throws Exception {
        initWithChudianBridge();
        // Counted from the toasts already shown, two taps inside the window give one logout toast,
        // and a third tap after two seconds of looper time gives a second.
        int toasts = ShadowToast.shownToastCount();
        tap(R.id.sq_logout_btn);
        tap(R.id.sq_logout_btn);
        assertEquals("logout", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(R.id.sq_logout_btn);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }

    @Test
    public void loginRunsTheBridgeLoginThenStopsAtTheOfflineRetryDialog() throws Exception {
        initWithChudianBridge();
        // The login tap throws out of performClick as an IllegalStateException whose root cause is
        // the dialog's NPE; by then loginState is 1 and the token is still empty.
        IllegalStateException thrown = assertThrows(IllegalStateException.class, () -> tap(R.id.sq_login_btn));
        assertStoppedAtTheDialog(thrown);
        assertEquals(1, field("loginState"));
        assertEquals("", SquirrelHandler.getInstance().getSdkToken());
    }

    @Test
    public void payBeforeInitStopsAtTheAlertAndAfterInitFindsNoNetworkAndFailsWithoutAnOrder() throws Exception {
        // Before init the pay button stops at an alert dialog; after init, pay finds no network
        // and calls onPayFailure with the game's order number, leaving no loading dialog, no
        // stored pay listener and no pay on the bridge.
        assertStoppedAtTheDialog(assertThrows(IllegalStateException.class, () -> tap(R.id.sq_pay_btn)));
        initWithChudianBridge();
        OrderInfo order = new OrderInfo();
        order.setCpOrderNo("cp8");
        PayFailures failures = new PayFailures();
        SquirrelHandler.getInstance().pay(order, failures);
        assertNull(field("loadingDialog"));
        assertNull(field("payPlugin"));
        assertNull(ChudianSDK.KEPT.get("pay"));
        assertEquals("cp8", failures.orderNo);
    }

    @Test
    public void reportPassesTheSelfCheckAndKeepsTheRoleButOfflineSendsNothing() throws Exception {
        initWithChudianBridge();
        // The report button's role values pass the self check and are kept on the handler, yet
        // offline nothing reaches the bridge's setRoleInfo.
        tap(R.id.sq_report_btn);
        SquirrelHandler handler = SquirrelHandler.getInstance();
        assertEquals("1115", handler.getAreaCode());
        assertEquals("area", handler.getAreaName());
        assertEquals("332211", handler.getRoleCode());
        assertEquals("role", handler.getRoleName());
        assertNull(ChudianSDK.KEPT.get("setRoleInfo"));
    }

    /** A dialog of the super SDK asks for the window service by a hidden name: it gets none and stops. */
    private static void assertStoppedAtTheDialog(Throwable thrown) {
        // Reflective calls and clicks wrap the exception one or more times, so the loop walks to
        // the innermost cause; an NPE whose top frame is outside DialogBuilder fails the check.
        Throwable cause = thrown;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        assertTrue(cause instanceof NullPointerException);
        assertEquals(DialogBuilder.class.getName(), cause.getStackTrace()[0].getClassName());
    }

    private Object field(String name) throws Exception {
        // Reads a private field of the current singleton, so it sees the instance setUp reset and
        // the test then built.
        Field field = SquirrelHandler.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(SquirrelHandler.getInstance());
    }
}
