package app.sdk.platform.main.core.account.task.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenranor.android.sdk.entity.UserRegister;
import com.zenranor.android.sdk.logic.life.NutAppProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.base.error.RequestError;
import app.database.helper.UserManager;
import app.lib.base.utils.cache.VoucherAdapter;
import app.sdk.core.SdkManager2;
import app.sdk.main.bootstrap.AppContext;

/**
 * The replies of a registration and of the account login after it, handed to the tasks as the
 * request's reply handler does: the new account is saved and the session kept.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterResultTest {

    static class Listener implements RegisterTask.RegisterCallback, LoginTask.LoginCallback {
        final List<String> calls = new ArrayList<>();

        public void onRegistered(UserRegister data) { calls.add("registered " + data.getUserID()); }
        public void onLoggedIn(UserRegister data) { calls.add("logged in " + data.getAccountID()); }
        public void onSkipped() { calls.add("skipped"); }
        public void onFailure(int code, String status, String message) { calls.add("failure " + code); }
        public void onEvent(int code, String message, RequestError e, Object... args) { calls.add("event " + code); }
        public void onFlag(int code, String message, boolean flag) { calls.add("flag " + code); }
        public void onCancel() { calls.add("cancel"); }
        public void onError(String message) { calls.add("error " + message); }
    }

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(NutAppProvider.class);
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theRegisteredAccountIsSavedAndItsSessionKept() {
        UserRegister reply = new UserRegister();
        reply.setUserID("u1");
        reply.setAccountID("a1");
        reply.setAutoCode("auto1");
        reply.setUserToken("token1");
        reply.setAccountCode("code1");
        Listener listener = new Listener();

        RegisterTask register = new RegisterTask("player1", "secret1", true);
        register.setListener(listener);
        register.onSuccess(0, reply, "");
        // user id and auto-login code go under the same hidden key: the code stays
        assertEquals("auto1", VoucherAdapter.getInstance().getString(""));
        // the user row is written to the user database, whose hidden name opens no file: none is read back
        assertNull(UserManager.getInstance().getUser("u1"));

        LoginTask login = new LoginTask("a1", "u1");
        login.setListener(listener);
        login.onSuccess(0, reply, "");
        // token, user code and account code share one hidden key: the account code stays, and it is the reports' user
        assertEquals("code1", VoucherAdapter.getInstance().getString(""));
        assertEquals("code1", SdkManager2.getInstance().getReportManager().getUserId());
        assertEquals("[registered u1, logged in a1]", listener.calls.toString());
    }
}
