/*
 * Shows the locally stored accounts in a list and logs in with the one the user picks. onCreate
 * reads two boolean flags from the arguments, and initViews then branches on them. With the cache
 * flag set, the fragment resets login, opens the login screen and leaves at once. Otherwise the
 * adapter is filled from AccountCache, or from an AccountLoader when the cache is empty. Clicking
 * the matching view starts a LoginTask, whose callbacks store the registration, then either open
 * real-name registration or submit it, and clear saved state on failure.
 */
package llp.llpaoaal.pp.pp.oololo.oll.oapaoolo.realname;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syrenor.android.utils.app.ApolloApplication;
import com.zenranor.android.sdk.entity.Account;
import com.zenranor.android.sdk.entity.UserInfoData;
import com.zenranor.android.sdk.entity.UserRegister;

import java.util.List;

import app.base.error.RequestError;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ResourceUtil;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.core.SdkManager2;
import app.platform.sdk.core.manager.web.GameLauncher;
import app.request.AppUtils;
import lib.app.main.core.manager.util.login.LoginTask;
import app.sdk.platform.main.core.account.task.user.AccountLoader;
import app.adapters.AccountAdapter2;
import app.web.fragment.AuthBaseFragment;
import app.sdk.android.main.util.AccountCache;
import sdk.base.core.utils.Logger;

/**
 * 选择本地已登陆的账号的界面
 */
public class AccountListFragment extends AuthBaseFragment implements View.OnClickListener,
        LoginTask.LoginCallback, AccountLoader.AccountListCallback {
    private static final String TAG = Strings.decode("");

    /**
     * Chooses the branch in onUserInfoLoaded; stays false when no arguments are supplied.
     */
    private boolean realNameMode;
    /**
     * When true, initViews never fills or shows the account list.
     */
    private boolean fromCache;

    /**
     * Set only by onAutoLoggedIn and dereferenced in onUserInfoLoaded, so that callback expects
     * this to be non-null.
     */
    private UserRegister userRegister;
    private LoginTask loginTask;
    private AccountLoader accountLoader;

    private ListView accountListView;
    private AccountAdapter2 accountAdapter;

    @Override
    public String getLogTag() {
        return Strings.decode("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayout(Strings.decode("")), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Always returns true, so every back press is reported as handled here whatever the state.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    private void initViews() {
        View viewTitleBar = findView(ResourceUtil.getId(Strings.decode("")));
        if (viewTitleBar != null) {
            viewTitleBar.setBackgroundResource(android.R.color.transparent);
        }

        TextView viewTitle = (TextView) findView(ResourceUtil.getId(Strings.decode("")));
        viewTitle.setTextColor(ResourceUtil.getColor(Strings.decode("")));
        viewTitle.getPaint().setFakeBoldText(true);

        accountListView = (ListView) findView(ResourceUtil.getId(Strings.decode("")));
        accountAdapter = new AccountAdapter2(activity);
        // The empty view is hidden up front; nothing in this class makes it visible again.
        View viewEmpty = findView(ResourceUtil.getId(Strings.decode("")));
        if (viewEmpty != null) {
            viewEmpty.setVisibility(View.GONE);
        }
        if (fromCache) {
            initFromCache();
        } else {
            List<Account> accounts = AccountCache.loadAccounts();
            if (accounts != null && !accounts.isEmpty()) {
                accountAdapter.appendItems(accounts);
            } else {
                //无本地缓存
                accountLoader = new AccountLoader();
                accountLoader.setListener(this);
                accountLoader.executeWith(this);
            }
        }
        accountListView.setAdapter(accountAdapter);
        // The adapter is also the item click listener, so it tracks the selection that onClick
        // later reads with getSelectedAccount.
        accountListView.setOnItemClickListener(accountAdapter);
        View backView = findView(ResourceUtil.getId(Strings.decode("")));
        if (backView != null) {
            backView.setOnClickListener(this);
        }
    }

    private void initFromCache() {
        // Resets login before opening the login screen, then goBack removes this fragment.
        SdkManager2.getInstance().resetLogin();
        GameLauncher.openLogin(AppContext.getContext());
        goBack();
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Without arguments both flags keep their false defaults.
        if (args != null) {
            realNameMode = args.getBoolean(Strings.decode(""), false);
            fromCache = args.getBoolean(Strings.decode(""), false);
        }
        Logger.log(TAG, Strings.decode("") + realNameMode +
                Strings.decode("") + fromCache);
    }

    /**
     * Packs both flags into the fragment arguments, which Android keeps across recreation, so
     * onCreate can read them back.
     */
    public static AccountListFragment newInstance(boolean autoReal, boolean fromCache) {
        Bundle args = new Bundle();
        AccountListFragment fragment = new AccountListFragment();
        args.putBoolean(Strings.decode(""), autoReal);
        args.putBoolean(Strings.decode(""), fromCache);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAccountsLoaded(List<Account> accounts) {
        // Guards against the loader reporting before initViews has created the adapter.
        if (accountAdapter != null) {
            accountAdapter.appendItems(accounts);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // Only the view with this id starts a login; other clicks are ignored.
            if (v.getId() == ResourceUtil.getId(Strings.decode(""))) {
                Account account = accountAdapter.getSelectedAccount();
                login(account);
            }
        }
    }

    private void login(Account account) {
        // With no selected account, a message is shown and no task starts.
        if (account != null) {
            // Pending state is cleared before a new LoginTask replaces the previous one.
            clearPendingState();
            loginTask = new LoginTask(this);
            loginTask.setListener(this);
            loginTask.activateAccount(this, account, SdkManager2.getInstance().getLoginParams());
        } else {
            showMessage(Strings.decode(""));
        }
    }

    @Override
    public void onUserInfoLoaded(UserInfoData userInfo, String session) {
        hideLoading();
        // Both the result and its nested user info must be non-null; otherwise nothing happens
        // beyond hiding the loading indicator.
        if (ValueUtil.nonNull(userInfo) && ValueUtil.nonNull(userInfo.getUserInfo())) {
            // Real-name mode leaves first and then opens registration, while the other path
            // reports a session start, submits the registration and only then leaves.
            if (this.realNameMode) {
                goBack();
                GameLauncher.openRealNameRegister(ApolloApplication.getAppContext(), userRegister);
            } else {
                SdkManager2.getInstance().reportSessionStart();
                SdkManager2.getInstance().submitRealName(userRegister);
                goBack();
            }
            // Runs in both branches, reading the real-name state stored by onAutoLoggedIn.
            AppUtils.logRealNameStatus(userRegister.getIsRealName(), userRegister.getRealNameProcess());
        }
    }

    @Override
    public void onAutoLoggedIn(UserRegister reg) {
        //保存默认账号
        AccountCache.storeDefaultValue();
        userRegister = reg;
    }

    @Override
    public void onAccountsLoaded2(List<Account> accounts) {
    }

    @Override
    public void onLoginStarted() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onEvent(int errorCode, String errorString, RequestError source, Object... params) {
        // Both failure callbacks undo the same state; this one shows a fixed resource string,
        // while onFailure shows the message it receives.
        hideLoading();
        showToast(ResourceUtil.getString(Strings.decode(""), new Object[0]));
        SdkManager2.getInstance().clearUserGameId();
        SdkManager2.getInstance().clearSavedState();
    }

    @Override
    public void onFailure(int errorCode, String errorString, String message) {
        hideLoading();
        showToast(message);
        // Clears the saved game id and saved state, as onEvent does.
        SdkManager2.getInstance().clearUserGameId();
        SdkManager2.getInstance().clearSavedState();
    }
}
