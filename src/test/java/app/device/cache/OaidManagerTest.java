package app.device.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Build;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.ipc.service.IStringQuery;
import app.sdk.main.bootstrap.AppContext;

/**
 * The vendor OAID: OaidManager has OaidStore ask the provider IdProviderSelector picks. With the
 * hidden names "", a device whose Build.DISPLAY is blank and that has the package "" installed gets
 * GenericIdProvider (here a bound IStringQuery service); any other gets ContentIdProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class OaidManagerTest {

    private final String display = Build.DISPLAY;
    private Application app;
    private int asked;
    private String answer;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // As on a device, unbinding a connection that is not bound throws (and the code catches it).
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        OaidManager.getInstance().init();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", display);
    }

    private void installIdService() {
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "");
        ComponentName service = new ComponentName("", "");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IStringQuery.Stub() {
            public String fetch(String packageName) {
                asked++;
                return answer;
            }

            public String resolve(String packageName) {
                return "";
            }
        });
    }

    @Test
    public void waitForOaidGetsTheProvidersIdAndKeepsIt() throws Exception {
        installIdService();
        answer = "7f3e2a91-oaid";
        Thread waiting = new Thread(() -> OaidManager.getInstance().waitForOaid());
        long start = System.currentTimeMillis();
        waiting.start();
        while (waiting.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(System.currentTimeMillis() - start < 2000);
        assertEquals("7f3e2a91-oaid", OaidManager.getInstance().getOaid());
        assertEquals(1, asked);

        // Kept: waiting again and a new start of the store come back with it without asking.
        OaidManager.getInstance().waitForOaid();
        OaidStore.getInstance().init();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7f3e2a91-oaid", OaidStore.getInstance().getOaid());
        assertEquals(1, asked);
    }

    @Test
    public void aFailedOrEmptyAnswerLeavesNoId() {
        // ContentIdProvider: no content provider answers the (hidden) authority.
        OaidStore.getInstance().init();
        assertTrue(OaidStore.getInstance().isLoaded());
        assertEquals("", OaidManager.getInstance().getOaid());

        // The provider answers, but with no id: the selector routes it as a failure.
        OaidManager.getInstance().init();
        installIdService();
        answer = "";
        OaidStore.getInstance().init();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, asked);
        assertTrue(OaidStore.getInstance().isLoaded());
        assertEquals("", OaidManager.getInstance().getOaid());
    }
}
