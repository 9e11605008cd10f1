/*
 * Attaches a recording screen to AccountRequest and StorageLoader, then either waits on the main
 * looper for the failed requests' callbacks or fires a batch of invalid inputs whose checks answer
 * at once.
 */
package sdk.game.platform.core.manager.feature.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zenranor.android.sdk.entity.UserInfoData;
import com.zenranor.android.sdk.entity.UserRegister;
import com.zenranor.android.sdk.logic.life.NutAppProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.base.error.RequestError;
import app.sdk.main.bootstrap.AppContext;
import app.web.fragment.AuthBaseFragment;

/**
 * The register presenter as the two register screens drive it: phone register (RegisterFragment:
 * phone, password, SMS code, policy) and account register (RegisterFragment2: a suggested name
 * first, then name, password, policy). The addresses are hidden, so what is sent fails back to the view.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRequestTest {

    /**
     * One object serves as the presenter's view and as the loader's listener and target, so the
     * code request and the registration record into one ordered list.
     */
    static class Screen implements AccountRequest.AccountView, StorageLoader.LoadCallback {
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());

        public void onUserInfoLoaded(UserInfoData userInfo, String message) { calls.add("user info"); }
        public void onToken(String token) { calls.add("token"); }
        public void onRegistered(UserRegister data) { calls.add("registered"); }
        public void onSkipped() { calls.add("policy"); }
        public void onCodeSent(String path) { calls.add("code sent"); }
        public void onFailure(int code, String status, String message) { calls.add("failure " + code); }
        public void onEvent(int code, String message, RequestError e, Object... args) {
            // The suffix marks a callback off the main thread; the expected strings carry none, so
            // every event must arrive on the main thread.
            calls.add("event " + code + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
        }
        public void onFlag(int code, String message, boolean flag) { calls.add("flag " + code); }
        public void onCancel() { calls.add("cancel"); }
        public void onError(String message) { calls.add("error " + message); }
        public void hideLoading() { calls.add("hide loading"); }
    }

    private Application app;
    private final Screen screen = new Screen();
    private AccountRequest presenter;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(NutAppProvider.class);
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        presenter = new AccountRequest(new AuthBaseFragment());
        presenter.attachView(screen);
    }

    /**
     * Polls up to 250 times, idling the main looper and then sleeping 20 ms, about five seconds in
     * all; because it waits for at least count calls, an extra call is caught by the exact
     * assertEquals that follows, and a timeout prints the calls so far.
     */
    private void await(int count) throws InterruptedException {
        BooleanSupplier done = () -> screen.calls.size() >= count;
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(screen.calls.toString(), done.getAsBoolean());
    }

    @Test
    public void phoneRegisterSendsTheCodeAndTheRegistrationWhoseErrorsReachTheScreen() throws Exception {
        // the storage permissions are hidden names, granted here as the code names them
        shadowOf(app).grantPermissions("");
        // No send method is called: once listener and target are set, the code request goes out,
        // and its failure comes back as hide loading then event 0.
        StorageLoader codeLoader = new StorageLoader("13800000000");
        codeLoader.setListener(screen);
        codeLoader.setTarget(screen);
        await(2);
        assertEquals("[hide loading, event 0]", screen.calls.toString());

        // Cleared so the registration's callbacks are checked alone.
        screen.calls.clear();
        presenter.register("13800000000", "secret1", "1234", true);
        await(1);
        // Unlike the code request, the failed registration reports no hide loading.
        assertEquals("[event 0]", screen.calls.toString());
    }

    @Test
    public void phoneRegisterChecksPhonePasswordCodeAndPolicyFirst() {
        shadowOf(app).grantPermissions("");
        // The loader rejects "12345" at once, giving the first error before the five register
        // calls.
        new StorageLoader("12345") {{ setListener(screen); }}.setTarget(screen);
        // An 11-digit number starting with 2 fails where one starting with 13 passes.
        presenter.register("23800000000", "secret1", "1234", true);
        presenter.register("13800000000", "12345", "1234", true);
        // A 5-character password and one with '!' each fail, while secret1 passes.
        presenter.register("13800000000", "secret!", "1234", true);
        presenter.register("13800000000", "secret1", "", true);
        // With every field valid, policy false reaches onSkipped, recorded as policy.
        presenter.register("13800000000", "secret1", "1234", false);
        // Draining the looper lets any posted callback in; the exact list shows that nothing was
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        // the messages are hidden string resources: ""
        assertEquals("[error , error , error , error , error , policy]", screen.calls.toString());
    }

    @Test
    public void accountRegisterAsksASuggestedNameThenSendsTheRegistration() throws Exception {
        shadowOf(app).grantPermissions("");
        // startLogin asks for a suggested name; with the request failing, the screen gets hide
        // loading then event 0.
        presenter.startLogin(screen);
        await(2);
        assertEquals("[hide loading, event 0]", screen.calls.toString());

        screen.calls.clear();
        // The registration failure reports event 0 without hide loading.
        presenter.login("player1", "secret1", true);
        await(1);
        assertEquals("[event 0]", screen.calls.toString());
    }

    @Test
    public void accountRegisterChecksNamePasswordAndPolicyFirst() {
        shadowOf(app).grantPermissions("");
        presenter.login("", "secret1", true);
        presenter.login("player!", "secret1", true);
        // an ID card number is no account name
        presenter.login("11010519491231002X", "secret1", true);
        // play1 has five characters and fails where the seven-character player1 passes.
        presenter.login("play1", "secret1", true);
        presenter.login("player1", "", true);
        presenter.login("player1", "12345", true);
        presenter.login("player1", "secret!", true);
        // Eight calls give seven errors and one policy: each bad name or password fails on its
        // own, and only the fully valid call reaches the policy check.
        presenter.login("player1", "secret1", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error , error , error , error , error , error , error , policy]",
                screen.calls.toString());
    }
}
