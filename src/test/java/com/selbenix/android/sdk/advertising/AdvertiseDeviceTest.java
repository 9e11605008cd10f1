/*
 * Checks that an advertising platform gets an empty open id until a device source is set, and then
 * the OAID that the bound id service answers with. setUp points the service binding at an
 * IStringQuery stub, and tearDown restores the static Build.DISPLAY. The read blocks on the
 * binding, so it runs on its own thread while the test thread idles the main looper.
 */
package com.selbenix.android.sdk.advertising;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Build;
import android.os.Looper;

import com.selbenix.android.sdk.advertising.bean.AdvertiseEvent;
import com.selbenix.android.sdk.advertising.bean.AdvertsePurchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import app.advertise.OaidAdvertiseDevice;
import app.device.cache.OaidManager;
import app.ipc.service.IStringQuery;
import app.sdk.main.bootstrap.AppContext;

/**
 * An advertising platform reads the device's open id from the device source the SDK hands it:
 * the OAID that OaidManager waits for from the vendor's id service (with the hidden names "", a
 * device whose Build.DISPLAY is blank and that has the package "" answers through IStringQuery).
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseDeviceTest {

    /**
     * JUnit makes a new instance for each test, so this field holds the real DISPLAY from before
     * setUp changes it.
     */
    private final String display = Build.DISPLAY;

    /** A platform that only reports what the base class gives it. */
    static class Platform extends BaseAdvertisePutting {
        String openId() {
            return getOpenId();
        }

        public void init(Activity activity, String appId, String appKey, String channel, boolean requestPermission, Map<String, String> params) {
        }

        public void onEventRegister() {
        }

        public void onEventPurchase(AdvertsePurchase purchase) {
        }

        public boolean isFunctionSupported(AdvertiseEvent event) {
            return false;
        }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // Unbinding a connection that is not bound then throws IllegalArgumentException, as it
        // does on a device.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        OaidManager.getInstance().init();
        // Build.DISPLAY is static and shared by every test in the JVM, so tearDown puts the saved
        // value back.
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "");
        ComponentName service = new ComponentName("", "");
        // The service is registered with the package manager, and binding to it hands back the
        // stub below as its binder.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IStringQuery.Stub() {
            public String fetch(String packageName) {
                // This fixed answer is the open id the test expects.
                return "5d2c0e47-oaid";
            }

            public String resolve(String packageName) {
                return "";
            }
        });
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", display);
    }

    @Test
    public void thePlatformReadsTheOaidThroughTheDeviceSource() throws Exception {
        Platform platform = new Platform();
        // Without a device source the open id is empty.
        assertEquals("", platform.openId());

        platform.setAdvertiseDevice(new OaidAdvertiseDevice());
        // The one-slot array lets the lambda hand its result back to the test thread.
        String[] read = new String[1];
        // The read waits for the service's answer, which comes through the main looper, so the
        // test thread idles that looper every 10 ms until the reader ends. A thread seen dead
        // through isAlive has its write to read[0] visible here.
        Thread reading = new Thread(() -> read[0] = platform.openId());
        reading.start();
        while (reading.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("5d2c0e47-oaid", read[0]);
    }
}
