package app.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.Gson;
import com.syrenor.plugin.model.RoleInfo;
import com.zenranor.android.sdk.entity.Config;
import com.zenranor.android.sdk.entity.PushStartDevice;
import com.zenranor.android.sdk.entity.UserInfo;
import com.zenranor.android.sdk.entity.UserRegister;
import com.zenranor.android.sdk.logic.life.NutAppProvider;
import com.zenranor.android.sdk.logic.service.HeartAlarmService;
import com.zenranor.android.sdk.ui.activity.NutMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.database.helper.UserInfoStore;
import app.sdk.core.SdkManager2;
import app.sdk.core.main.logic.request.task.DeviceRegistrar;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.main.listener.MessageListener;
import app.sdk.main.listener.ResultListener;

/**
 * The own SDK's jobs as the bridge (DefaultSDK) calls them through SdkFacade, from a fresh process
 * (NutAppProvider) and a fresh SdkManager2. The request URLs are hidden (""), so every request takes
 * its error path; the dialogs shown there inflate a layout found by a hidden name (id 0) and stop at
 * that lookup. Every pref and extra key is hidden too, so the stored values share one key.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkFacadeTest {

    private Application app;
    private Activity game;
    private final List<Integer> initCodes = new ArrayList<>();
    private final List<Integer> codes = new ArrayList<>();
    private Bundle data;
    private int hiddenLayoutStops;

    private final ResultListener initListener = new ResultListener() {
        @Override
        public void onResult(int code, Bundle bundle) {
            initCodes.add(code);
        }
    };

    private final ResultListener listener = new ResultListener() {
        @Override
        public void onResult(int code, Bundle bundle) {
            codes.add(code);
            data = bundle;
        }
    };

    @Before
    public void setUp() throws Exception {
        // a fresh process: no SDK and no context until NutAppProvider starts (Robolectric installs
        // no provider of the manifest by itself)
        for (Field field : new Field[]{SdkManager2.class.getDeclaredField("instance"), AppContext.class.getDeclaredField("context")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        // Robolectric has no external storage dirs for the storage manager check to ask
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        Robolectric.setupContentProvider(NutAppProvider.class);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper; a dialog stops at its hidden layout (Resources.NotFoundException). */
    private void idle() {
        while (true) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            } catch (Resources.NotFoundException e) {
                hiddenLayoutStops++;
            }
        }
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private void init() throws InterruptedException {
        Config config = new Config();
        config.setGameId("1001");
        config.setGameKey("key");
        config.setScreenOrientation(1);
        SdkFacade.init(game, config, initListener);
        await(() -> hiddenLayoutStops == 1);
    }

    /** Init, then the server's answer to the device registration (its reply handler). */
    private void ready() throws Exception {
        init();
        Field field = SdkManager2.class.getDeclaredField("deviceRegistrar");
        field.setAccessible(true);
        PushStartDevice device = new Gson().fromJson("{\"SDKInfo\":{\"CompanyID\":\"c9\"},\"ShowSdkBall\":\"1\"}", PushStartDevice.class);
        ((DeviceRegistrar) field.get(SdkManager2.getInstance())).onCallResult(0, device, "");
        assertEquals("c9", SdkManager2.getInstance().getCompanyId());
        assertEquals("[1, 2]", initCodes.toString());
    }

    /** Login, whose version check stops while signing (it has no values of its own); the notice page then goes on (retryLogin). */
    private void login() throws Exception {
        ready();
        SdkFacade.login(listener);
        await(() -> hiddenLayoutStops == 2);
        SdkManager2.getInstance().retryLogin();
    }

    @Test
    public void initRegistersTheDeviceAndItsErrorAnswersOne() throws Exception {
        init();
        // the device registration's request stops while signing (no values of its own): code 1, then its retry dialog
        assertEquals("[1]", initCodes.toString());
        // the requests sign with the game given at init
        assertEquals("1001", SdkManager2.getInstance().getGameId());
        assertEquals("key", SdkManager2.getInstance().getGameKey());
    }

    @Test
    public void loginAnswers12UntilTheDeviceIsRegistered() throws Exception {
        SdkFacade.login(listener);
        assertEquals("[12]", codes.toString());

        init();
        SdkFacade.login(listener);
        assertEquals("[12, 12]", codes.toString());
        // the registration is sent again, and fails again
        await(() -> hiddenLayoutStops == 2);
        assertEquals("[1, 1]", initCodes.toString());
    }

    @Test
    public void loginWithoutNetworkAnswersOneAndOpensTheLoginPage() throws Exception {
        login();
        // the network check asks a hidden service, so the device counts as offline
        idle();
        assertEquals("[1]", codes.toString());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(NutMainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(2, page.getIntExtra("", 0));
    }

    @Test
    public void realNameReachesTheLoginListenerAsEleven() throws Exception {
        login();
        idle();
        codes.clear();
        UserRegister register = new UserRegister();
        register.setRealName("name");
        SdkManager2.getInstance().submitRealName(register);
        assertEquals("[]", codes.toString());

        register.setIsRealName(1);
        SdkManager2.getInstance().submitRealName(register);
        assertEquals("[11]", codes.toString());
        // the values go under hidden keys: the code, put last, is what the key holds
        assertEquals(11, data.getInt(""));
    }

    @Test
    public void logoutAnswersSevenAndClosesTheSdkPages() throws Exception {
        SdkFacade.logout(listener);
        idle();
        assertEquals("[]", codes.toString());

        ready();
        SdkFacade.logout(listener);
        idle();
        assertEquals("[7]", codes.toString());
        assertEquals(HeartAlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(app.getPackageName(), broadcasts.get(broadcasts.size() - 1).getAction());
        // the user is cleared (the stored strings set to "")
        assertEquals("", SdkFacade.getUserId());
    }

    @Test
    public void roleReportKeepsTheRoleAndItsRequestErrorReachesTheListener() throws Exception {
        init();
        RoleInfo role = new RoleInfo();
        role.setAreaCode("s1");
        role.setAreaName("area");
        role.setRoleCode("r7");
        role.setRoleName("hero");
        role.setRoleLevel("12");
        List<String> errors = new ArrayList<>();
        SdkFacade.submitRoleInfo(role, new MessageListener() {
            @Override
            public void onEvent() {
                errors.add("event");
            }

            @Override
            public void onError(String message) {
                errors.add("error " + message);
            }
        });
        await(() -> !errors.isEmpty());
        // the message is a string resource found by a hidden name: ""
        assertEquals("[error ]", errors.toString());
        SdkManager2 sdk = SdkManager2.getInstance();
        assertEquals("s1 area r7 hero", sdk.getAreaCode() + " " + sdk.getAreaName() + " " + sdk.getRoleCode() + " " + sdk.getRoleName());
    }

    @Test
    public void rechargeOpensPageNine() {
        SdkFacade.openRecharge();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(NutMainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(9, page.getIntExtra("", 0));
    }

    @Test
    public void userInfoReadsWhatTheLoginStored() {
        UserInfo info = new UserInfo();
        info.setNickName("nick");
        info.setFaceUrl("face");
        info.setQQ("qq");
        info.setSex(1);
        UserInfoStore.getInstance().saveUserInfo(info);
        UserInfo read = SdkFacade.getUserInfo();
        // all fields share the hidden key: each string reads the last one stored, the sex none
        assertEquals("qq qq 0", read.getNickName() + " " + read.getFaceUrl() + " " + read.getSex());
        assertEquals("qq", SdkFacade.getUserId());
    }
}
