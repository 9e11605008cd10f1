package lib.app.main.core.manager.util.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.zenranor.android.sdk.entity.Account;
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
import app.lib.base.utils.cache.VoucherAdapter;
import app.popup.list.UserListPopup;
import app.sdk.android.main.util.AccountCache;
import app.sdk.main.bootstrap.AppContext;

/**
 * The login screens' presenter, driven as LoginFragment (password login) and the game-account
 * picker (AccountListFragment) drive it. The request addresses are hidden (""), so a request that
 * is sent takes its error path back to the view.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest {

    /** Keeps what the presenter tells the screen, and on which thread. */
    static class Screen implements LoginTask.LoginCallback {
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        RequestError error;

        void record(String call) {
            calls.add(call + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
        }

        public void onAutoLoggedIn(UserRegister userRegister) { record("logged in"); }
        public void onLoginStarted() { record("started"); }
        public void onChildClick() { record("policy"); }
        public void onAccountsLoaded2(List<Account> accounts) { record("accounts"); }
        public void onUserInfoLoaded(UserInfoData userInfo, String message) { record("user info"); }
        public void onFailure(int code, String status, String message) { record("failure " + code); }
        public void onEvent(int code, String message, RequestError e, Object... args) {
            error = e;
            record("event " + code);
        }
        public void onFlag(int code, String message, boolean flag) { record("flag " + code); }
        public void onCancel() { record("cancel"); }
        public void onError(String message) { record("error " + message); }
        public void hideLoading() { record("hide loading"); }
    }

    private Application app;
    private final Screen screen = new Screen();
    private LoginTask task;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(NutAppProvider.class);
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        task = new LoginTask(new Fragment());
        task.attachView(screen);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void passwordLoginSendsTheRequestAndItsErrorReachesTheScreen() throws Exception {
        // the storage permissions are hidden names, granted here as the code names them
        shadowOf(app).grantPermissions("");
        task.loginWithPassword(new Object(), "player1", "secret1", true, true, true);
        await(() -> screen.calls.size() == 3);
        // started and the wait closed on the spot; the signed request has no address and fails on the main thread
        assertEquals("[started, hide loading, event 0]", screen.calls.toString());
        assertTrue(screen.error instanceof RequestError);
    }

    @Test
    public void passwordLoginChecksItsInputBeforeAnythingIsSent() {
        task.loginWithPassword(new Object(), "", "secret1", true, true, true);
        task.loginWithPassword(new Object(), "player1", "", true, true, true);
        task.loginWithPassword(new Object(), "player1", "12345", true, true, true);
        task.loginWithPassword(new Object(), "player1", "123456789012345678901", true, true, true);
        // a valid login with the policy not agreed goes back to the screen's policy view
        task.loginWithPassword(new Object(), "player1", "secret1", true, true, false);
        // a valid login without the storage permission waits for it: nothing is sent
        task.loginWithPassword(new Object(), "player1", "secret1", true, true, true);
        shadowOf(Looper.getMainLooper()).idle();
        // the messages are hidden string resources: ""
        assertEquals("[error , error , error , error , policy]", screen.calls.toString());
    }

    @Test
    public void theSavedUsersDropdownStopsAtItsLayoutAndEnteringAGameAccountSendsItsLogin() throws Exception {
        // the saved users' dropdown (UserListPopup) inflates a layout found by a hidden name: it stops there
        try {
            new UserListPopup(app, 100);
            fail();
        } catch (Resources.NotFoundException expected) {
        }

        Account account = new Account();
        account.setAccountID("a1");
        account.setUserGameID("g1");
        // the picker's list: the cache file's name is hidden, so the cache is the folder itself and keeps nothing
        AccountCache.saveAccounts(Collections.singletonList(account));
        assertTrue(AccountCache.loadAccounts() == null || AccountCache.loadAccounts().isEmpty());

        shadowOf(app).grantPermissions("");
        task.activateAccount(new Object(), account, "u1");
        // the account id and the game id go under the same hidden key: the game id stays
        assertEquals("g1", VoucherAdapter.getInstance().getString(""));
        await(() -> screen.calls.size() == 2);
        assertEquals("[hide loading, event 0]", screen.calls.toString());
    }
}
