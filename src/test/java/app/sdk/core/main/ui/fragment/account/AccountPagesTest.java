/*
 * Drives the account pages and their request tasks under Robolectric. A page test shows a web
 * fragment in a one-container host activity and pushes an account page on it. The test then
 * expects the main looper to stop with Resources.NotFoundException. A task test builds the task
 * and hands the shared Page to both setListener and the run call. It then polls until Page has
 * recorded enough callbacks. The tests compare Page's call list as one string, so the order of the
 * callbacks is checked as well as their count.
 */
package app.sdk.core.main.ui.fragment.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.zenranor.android.sdk.entity.Account;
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
import app.platform.sdk.core.manager.web.UrlActionHandler;
import app.sdk.core.main.ui.fragment.account.phone.PhoneFragment;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.platform.main.core.account.task.user.AccountLoader;
import app.sdk.platform.main.core.account.task.user.TextRequestTask;
import app.web.fragment.AuthBaseFragment;
import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;
import sdk.game.platform.core.manager.feature.presenter.ConfigLoadTask;
import sdk.game.platform.core.manager.feature.presenter.PasswordChangeTask;
import sdk.game.platform.core.manager.feature.presenter.StoragePermissionTask;
import sdk.game.platform.core.manager.feature.presenter.StorageWriter;

/**
 * The account pages a web page opens through UrlActionHandler (action 1 change password, 4 bound
 * phone, 10 account list, with search under it), and the requests each page runs.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    /**
     * Gives the fragmentation library a container view with a fixed id; webPage passes the same id
     * to showRootFragment, so the two values must change together.
     */
    public static class HostActivity extends SupportActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(0x7f0a0001);
            setContentView(container);
        }
    }

    /** What the pages implement, kept in order. */
    static class Page implements PasswordChangeTask.PasswordChangeListener, ConfigLoadTask.ConfigLoadListener,
            StoragePermissionTask.StorageListener, StorageWriter.StorageCallback,
            AccountLoader.AccountListCallback, TextRequestTask.TextCallback {
        /**
         * Synchronized because task callbacks can arrive from worker threads while await reads the
         * size on the test thread.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());

        public void onPasswordChanged(String message) { calls.add("changed"); }
        public void onPhoneLoaded(String phone) { calls.add("phone"); }
        public void onSaveFailed(String message) { calls.add("verify failed"); }
        public void onVerifySuccess(String message) { calls.add("verified"); }
        public void onSuccess(String message) { calls.add("bound"); }
        public void onAccountsLoaded(List<Account> accounts) { calls.add("accounts"); }
        public void onTextReady() { calls.add("found"); }
        public void onFailure(int code, String status, String message) { calls.add("failure " + code); }
        public void onEvent(int code, String message, RequestError e, Object... args) {
            // A callback made off the main looper gets a suffix, so an expected "event 0" also
            // proves the event was delivered on the main thread.
            calls.add("event " + code + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
        }
        public void onFlag(int code, String message, boolean flag) { calls.add("flag " + code); }
        public void onCancel() { calls.add("cancel"); }
        public void onError(String message) { calls.add("error " + message); }
        public void hideLoading() { calls.add("hide loading"); }
    }

    private Application app;
    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty call list.
     */
    private final Page page = new Page();

    @Before
    public void setUp() {
        // The provider is installed and AppContext initialized before any task is built, because
        // the tasks run with that context in place.
        Robolectric.setupContentProvider(NutAppProvider.class);
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
    }

    /**
     * Waits at most 250 rounds of about 20 ms each, roughly five seconds. It passes once at least
     * count calls are recorded, so extra calls are caught only by the later assertEquals. On a
     * timeout, the failure message shows the calls that did arrive.
     */
    private void await(int count) throws InterruptedException {
        BooleanSupplier done = () -> page.calls.size() >= count;
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            // Idling runs the callbacks that workers posted to the main looper, and the sleep
            // gives those workers time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(page.calls.toString(), done.getAsBoolean());
    }

    /**
     * Each call builds a new activity. It idles before returning so that the root fragment
     * transaction is committed.
     */
    private static AuthBaseFragment webPage() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        AuthBaseFragment root = new AuthBaseFragment();
        activity.showRootFragment(0x7f0a0001, root);
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    @Test
    public void aWebPageActionOpensNoAccountPageAndEachPageStopsAtItsHiddenLayout() {
        AuthBaseFragment web = webPage();
        // the action is read from a parameter whose name is hidden (""); no action name matches a hidden one
        assertTrue(new UrlActionHandler().shouldOverrideUrl(web, null, "http://127.0.0.1/page?=account"));
        // Idling commits any page the handler started, so a web fragment that is still on top
        // means no account page was opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(web, ((SupportActivity) web.getActivity()).getTopFragment());

        // Each account page gets its own host, and fail is reached only if idling finishes without
        // the layout lookup throwing.
        for (SupportFragment accountPage : new SupportFragment[] {ChangePasswordFragment.newInstance(),
                PhoneFragment.newInstance(), AccountListFragment.newInstance(), SearchFragment.newInstance()}) {
            AuthBaseFragment host = webPage();
            host.startFragment(accountPage);
            try {
                shadowOf(Looper.getMainLooper()).idle();
                fail();
            } catch (Resources.NotFoundException expected) {
            }
        }
    }

    @Test
    public void changePasswordChecksThePasswordsThenSendsTheChange() throws Exception {
        shadowOf(app).grantPermissions("");
        // Four rejected inputs, in order: empty old password, empty new passwords, the 5-character
        // "12345", and a mismatched confirmation. Each yields one error and no event.
        for (String[] passwords : new String[][] {{"", "secret1", "secret1"}, {"old123", "", ""},
                {"old123", "12345", "12345"}, {"old123", "secret1", "secret2"}}) {
            PasswordChangeTask task = new PasswordChangeTask(passwords[0], passwords[1], passwords[2]);
            task.setListener(page);
            task.setData(page);
        }
        // One idle flushes every error the four tasks posted.
        shadowOf(Looper.getMainLooper()).idle();
        // the messages are hidden string resources: ""
        assertEquals("[error , error , error , error ]", page.calls.toString());

        page.calls.clear();
        // Only this valid triple reaches the request, and its listener sees a single event 0 on
        // the main thread.
        PasswordChangeTask task = new PasswordChangeTask("old123", "secret1", "secret1");
        task.setListener(page);
        task.setData(page);
        await(1);
        assertEquals("[event 0]", page.calls.toString());
    }

    @Test
    public void boundPhoneLoadsTheNumberVerifiesTheOldAndBindsTheNew() throws Exception {
        shadowOf(app).grantPermissions("");
        // These cases leave out the phone or the code for the verify step, then the new phone or
        // the code for the bind step; each case yields one error.
        StoragePermissionTask noPhone = new StoragePermissionTask("1234", "");
        noPhone.setListener(page);
        noPhone.save(page);
        StoragePermissionTask noCode = new StoragePermissionTask("", "13800000000");
        noCode.setListener(page);
        noCode.save(page);
        StorageWriter noNewPhone = new StorageWriter("", "1234");
        noNewPhone.setListener(page);
        noNewPhone.write(page);
        StorageWriter noNewCode = new StorageWriter("13900000000", "");
        noNewCode.setListener(page);
        noNewCode.write(page);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error , error , error , error ]", page.calls.toString());

        page.calls.clear();
        // The counts are cumulative: 1 after loading the bound phone, 3 once verifying adds two
        // entries (one of them hide loading), and 4 after binding.
        ConfigLoadTask boundPhone = new ConfigLoadTask();
        boundPhone.setListener(page);
        boundPhone.setData(page);
        await(1);
        StoragePermissionTask verify = new StoragePermissionTask("1234", "13800000000");
        verify.setListener(page);
        verify.save(page);
        await(3);
        StorageWriter bind = new StorageWriter("13900000000", "1234");
        bind.setListener(page);
        bind.write(page);
        await(4);
        assertEquals("[event 0, hide loading, event 0, event 0]", page.calls.toString());
    }

    @Test
    public void theAccountListLoadsAndSearchSendsTheKeyword() throws Exception {
        // The search starts only after the list's event has arrived, so the two events come in
        // that order.
        AccountLoader accounts = new AccountLoader();
        accounts.setListener(page);
        accounts.executeWith(page);
        await(1);
        TextRequestTask search = new TextRequestTask("player1");
        search.setListener(page);
        search.executeWith(page);
        await(2);
        assertEquals("[event 0, event 0]", page.calls.toString());
    }
}
