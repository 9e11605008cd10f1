/*
 * Tests DefaultSDK, the bridge that forwards the super SDK's init, login, pay, report and recharge
 * to the own SDK, by recording each ApolloBridgeCallback call as a string in events. setUp clears
 * the SdkManager2 and SquirrelHandler singletons and gives SdkManager2 a new empty listener list
 * by reflection, so listeners from earlier tests cannot answer. It then runs applicationOnCreate
 * before setCallback on a fresh bridge. Tests compare events as an ordered list, so both which
 * callbacks fire and their order count.
 */
package com.pelsatra.sdk.logic.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.pelsatra.sdk.dialog.DialogBuilder;
import com.pelsatra.sdk.logic.SquirrelHandler;
import com.syrenor.plugin.bridge.ApolloBridgeCallback;
import com.syrenor.plugin.model.ChannelUserInfo;
import com.syrenor.plugin.model.OrderInfo;
import com.syrenor.plugin.model.RealNameInfo;
import com.syrenor.plugin.model.RoleInfo;
import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.ui.activity.NutMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.sdk.core.SdkManager2;
import app.sdk.main.listener.ResultListener;

/** DefaultSDK handing the super SDK's calls on to the own SDK through SdkFacade. */
@RunWith(RobolectricTestRunner.class)
public class DefaultSDKTest {

    /**
     * Filled by the callback in call order and compared with List.of, so a missing or extra
     * callback fails the test.
     */
    private final List<String> events = new ArrayList<>();
    private DefaultSDK bridge;
    private Application application;

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Before
    public void setUp() throws Exception {
        set(SdkManager2.class, null, "instance", null);
        set(SdkManager2.class, null, "listeners", new ArrayList<ResultListener>());
        set(SquirrelHandler.class, null, "instance", null);
        application = RuntimeEnvironment.getApplication();
        bridge = new DefaultSDK();
        // applicationOnCreate runs before any other bridge call, as an application's start would.
        bridge.applicationOnCreate(application);
        bridge.setCallback(new ApolloBridgeCallback() {
            public void onInitFinished() {
                events.add("init");
            }

            public void onLoginFinished(ChannelUserInfo userInfo) {
                events.add("login");
            }

            public void onLoginFailure() {
                events.add("login failure");
            }

            public void onLogoutFinished() {
                events.add("logout");
            }

            public void onPaySuccess(String orderNo) {
                events.add("paid " + orderNo);
            }

            public void onPayFailure(String orderNo, String message) {
                events.add("pay failure " + orderNo);
            }

            public void onPayCancel(String orderNo) {
                events.add("pay cancel " + orderNo);
            }

            public void onRealNameResult(RealNameInfo realNameInfo) {
                events.add("real name");
            }
        });
    }

    @Test
    public void initWithoutTheConfigSquirrelHandlerSavedStopsAtTheAlert() {
        NullPointerException thrown = assertThrows(NullPointerException.class,
                () -> bridge.init(null, "", "", null));
        assertEquals(DialogBuilder.class.getName(), thrown.getStackTrace()[0].getClassName());
        assertTrue(events.isEmpty());
    }

    @Test
    public void loginBeforeTheOwnSdkIsReadyIsALoginFailure() {
        // The own SDK was never initialised in this test, so login reports a failure at once.
        bridge.login();
        assertEquals(List.of("login failure"), events);
    }

    @Test
    public void payOpensTheOwnSdkPayPageForTheGameOrder() {
        bridge.pay(order(), "G1");
        // pay starts the own SDK's NutMainActivity for the order.
        Intent next = shadowOf(application).getNextStartedActivity();
        assertEquals(NutMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void paySuccessIsReportedUnderTheGamesOrderNumber() throws Exception {
        bridge.pay(order(), "G1");
        // report runs too before the listener is looked up.
        bridge.report(new RoleInfo());
        Field field = SdkManager2.class.getDeclaredField("listeners");
        field.setAccessible(true);
        ResultListener listener = null;
        for (ResultListener registered : (List<ResultListener>) field.get(null)) {
            // Picks a listener whose class name starts with DefaultSDK's, which takes in classes
            // nested in DefaultSDK; if several match, the last one wins.
            if (registered.getClass().getName().startsWith(DefaultSDK.class.getName())) {
                listener = registered;
            }
        }
        Bundle data = new Bundle();
        data.putString(SessionConstants.StorageKeys.cpOrderNo, "G1");
        // Result 8 with cpOrderNo G1 comes back as paid CP1, the game order given to pay, result
        // 10 gives logout, and 7 with null data gives no callback, so exactly two events are
        // expected.
        listener.onResult(8, data);
        listener.onResult(10, new Bundle());
        listener.onResult(7, null);
        assertEquals(List.of("paid CP1", "logout"), events);
    }

    @Test
    public void reportHandsTheRoleToTheOwnSdk() {
        RoleInfo role = new RoleInfo();
        role.setAreaCode("1115");
        role.setAreaName("area");
        role.setRoleCode("332211");
        role.setRoleName("role");
        bridge.report(role);
        // The role code handed over by report is readable from SdkManager2 afterwards.
        assertEquals("332211", SdkManager2.getInstance().getRoleCode());
    }

    @Test
    public void rechargeOpensTheOwnSdkRechargePage() {
        bridge.recharge();
        // recharge opens NutMainActivity directly, without init.
        Intent next = shadowOf(application).getNextStartedActivity();
        assertEquals(NutMainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * One unit at 600 for a total of 600, with the same area and role values the SquirrelHandler
     * report test uses.
     */
    private static OrderInfo order() {
        OrderInfo order = new OrderInfo();
        order.setCpOrderNo("CP1");
        order.setAreaCode("1115");
        order.setAreaName("area");
        order.setRoleCode("332211");
        order.setRoleName("role");
        order.setUnitPrice(600L);
        order.setAmount(1);
        order.setTotalPrice(600L);
        return order;
    }
}
