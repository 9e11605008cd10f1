/*
 * Shows a list of accounts and logs in with the one the user picks. Two flags are stored as
 * arguments when the fragment is built, and onCreate reads them before onViewCreated builds the
 * list, so setupViews sees them. The list is filled at once from ImageLoader's cached accounts or,
 * when that cache is empty, later by an AccountLoader that calls onAccountsLoaded. A click on the
 * bound view passes the adapter's selected account to a LoginHelper. Its callbacks hide the
 * loading indicator, then either finish the page or clear saved SDK state on failure.
 */
package app.account.ui.list;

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

import app.adapters.AccountAdapter2;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ResourceUtil;
import app.base.error.RequestError;
import app.request.AppUtils;
import app.request.account.LoginHelper;
import app.sdk.platform.main.core.account.task.user.AccountLoader;
import app.sdk.core.SdkManager2;
import app.platform.sdk.core.manager.web.GameLauncher;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.android.main.util.ImageLoader;
import sdk.base.core.utils.Logger;
import app.web.fragment.AuthBaseFragment;

/**
 * 登录
 */
public class AccountListFragment extends AuthBaseFragment
		implements android.view.View.OnClickListener, LoginHelper.LoginCallback, AccountLoader.AccountListCallback {
	private static final String LOG_TAG = Strings.decode(""); //$NON-NLS-1$
	/**
	 * Picks what onUserInfoLoaded does after a login: open the real-name register page, or save
	 * the login state directly. Stays false when no arguments are given.
	 */
	private boolean realNameFlow;
	/**
	 * When true, setupViews skips filling the list and calls resetAccountState instead.
	 */
	private boolean autoLogin;
	private LoginHelper loginHelper;
	private AccountAdapter2 accountAdapter;
	private AccountLoader accountLoader;
	private ListView accountListView;
	/**
	 * Set only in onAutoLoggedIn. onUserInfoLoaded calls methods on it, so that callback must run
	 * before user info arrives.
	 */
	private UserRegister userRegister;

	private void setupViews() {
		View view = findView(ResourceUtil.getIdType5(Strings.decode("")));
		if (view != null) {
			view.setBackgroundResource(android.R.color.transparent);
		}
		TextView titleHint = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
		titleHint.setTextColor(ResourceUtil.getColorByName(Strings.decode("")));
		titleHint.getPaint().setFakeBoldText(true);

		accountListView = (ListView) findView(ResourceUtil.getIdType5(Strings.decode("")));
		accountAdapter = new AccountAdapter2(activity);
		View emptyView = findView(ResourceUtil.getIdType5(Strings.decode("")));
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
		
		// With autoLogin the list stays empty: the page clears the account cache, opens the login
		// screen and finishes, though the adapter is still attached below.
		if(autoLogin) {
			resetAccountState();
		} else {
			// Cached accounts are shown at once. Only a null or empty cache starts a loader, whose
			// result arrives later through onAccountsLoaded.
			List<Account> cachedAccounts = ImageLoader.getCachedAccounts();
			if (null == cachedAccounts || cachedAccounts.isEmpty()) {
				accountLoader = new AccountLoader();
				accountLoader.setListener(this);
				accountLoader.executeWith(this);
			} else {
				accountAdapter.appendItems(cachedAccounts);
			}
		}

		accountListView.setAdapter(accountAdapter);
		// The adapter handles item clicks itself, and onClick later asks it for the selected
		// account.
		accountListView.setOnItemClickListener(accountAdapter);

		View rootView = findView(ResourceUtil.getIdType5(Strings.decode("")));
		if (null != rootView) {
			rootView.setOnClickListener(this);
		}
	}
	
	private void resetAccountState() {
		// The account cache is cleared before the login screen opens, and only then does this page
		// finish.
		SdkManager2.getInstance().clearAccountCache();
		GameLauncher.openLogin(AppContext.getAppContext());
		finishPage();
	}

	private void readArguments() {
		Bundle bundle = getArguments();
		if (null != bundle) {
			// Missing keys fall back to false, the same as when there is no Bundle at all.
			realNameFlow = bundle.getBoolean(Strings.decode(""), false);
			autoLogin = bundle.getBoolean(Strings.decode(""), false);
		}

		Logger.log(LOG_TAG, Strings.decode("") + realNameFlow + Strings.decode("") + autoLogin); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Both flags go into the argument Bundle rather than fields, so onCreate can read them back
	 * through readArguments.
	 */
	public static AccountListFragment newInstance(boolean realNameFlow, boolean autoLogin) {
		Bundle bundle = new Bundle();
		AccountListFragment fragment = new AccountListFragment();
		bundle.putBoolean(Strings.decode(""), realNameFlow);
		bundle.putBoolean(Strings.decode(""), autoLogin);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onAccountsLoaded(List<Account> accounts) {
		if (null != accountAdapter) {
			// Loaded accounts are appended after any items already in the adapter.
			accountAdapter.appendItems(accounts);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the view whose id matches this resource lookup starts a login.
		if (null != v && v.getId() == ResourceUtil.getIdType5(Strings.decode(""))) {
			loginWithAccount(accountAdapter.getSelectedAccount());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading the flags here makes them ready before onViewCreated calls setupViews.
		readArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int layoutId = ResourceUtil.getIdType6(Strings.decode(""));
		return inflater.inflate(layoutId, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupViews();
	}

	@Override
	public String getPageName() {
		return Strings.decode("");
	}

	private void loginWithAccount(Account account) {
		// A null selection shows a hint and sends no request. Each attempt makes a new LoginHelper
		// and passes the current session token.
		if (null != account) {
			showLoading();
			loginHelper = new LoginHelper(this);
			loginHelper.setCallback(this);
			loginHelper.activateAccount(this, account, SdkManager2.getInstance().getSessionToken());
		} else {
			showHint(Strings.decode(""));
		}
	}

	@Override
	public boolean shouldShowBackButton() {
		return true;
	}

	@Override
	public void onUserInfoLoaded(UserInfoData userInfoData, String token) {
		hideLoading();
		// If the data or its user info is null, the loader is hidden but the page stays open.
		if (ValueUtil.isNotNull(userInfoData) && ValueUtil.isNotNull(userInfoData.getUserInfo())) {

			// The real-name flow finishes the page and then opens the register page. Otherwise the
			// page saves the login state and submits the real-name data before finishing.
			if (realNameFlow) {
				finishPage();
				GameLauncher.openRealNameRegister(ApolloApplication.getAppContext(), userRegister);
			} else {
				SdkManager2.getInstance().saveLoginState();
				SdkManager2.getInstance().submitRealName(userRegister);
				finishPage();
			}
			AppUtils.logRealNameState(userRegister.getIsRealName(), userRegister.getRealNameProcess());
		}
	}
	
	@Override
	public void onAccountsLoaded2(List<Account> cachedAccounts) {
		
	}

	@Override
	public void onAutoLoggedIn(UserRegister userRegister) {
		// Clears the ImageLoader cache and keeps the register result for onUserInfoLoaded.
		ImageLoader.clearCache();
		this.userRegister = userRegister;
	}

	@Override
	public void onError(int errorCode, String token, RequestError errType, Object... extras) {
		// Both failure callbacks hide the loader, show a message, and clear the stored user game
		// id and saved state. This one shows a fixed string resource, while onRequestFailed shows
		// the message it receives.
		hideLoading();
		showMessage(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
		SdkManager2.getInstance().clearUserGameId();
		SdkManager2.getInstance().clearSavedState();
	}

	@Override
	public void onRequestFailed(int code, String type, String message) {
		hideLoading();
		showMessage(message);
		SdkManager2.getInstance().clearUserGameId();
		SdkManager2.getInstance().clearSavedState();
	}

	@Override
	public void onRequestStart() {
	}

	@Override
	public void onFinish() {
	}
}
