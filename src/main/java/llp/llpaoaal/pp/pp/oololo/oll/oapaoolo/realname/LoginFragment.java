/*
 * Drives a username and password login screen: it builds the form, pre-fills it from stored
 * accounts, and hands the credentials to a LoginTask whose callbacks drive the rest of the flow.
 * onViewCreated wires the views first and then checks storage permission, which gates loading
 * saved users into the form and the dropdown. Login runs only while loginEnabled is true.
 * onLoginStarted clears that flag and disables the button, and the failure callbacks restore both.
 * A complete user-info result finishes login and submits the real-name data captured earlier in
 * onAutoLoggedIn, while an account-list result replaces this screen with AccountListFragment.
 */
package llp.llpaoaal.pp.pp.oololo.oll.oapaoolo.realname;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenranor.android.sdk.constants.PermissionConstants;
import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.entity.Account;
import com.zenranor.android.sdk.entity.SdcardUser;
import com.zenranor.android.sdk.entity.UserInfoData;
import com.zenranor.android.sdk.entity.UserRegister;
import com.zenranor.android.sdk.view.DeleteEditText;
import com.zenranor.android.sdk.view.service.policy.LoginServicePolicyView;
import com.zenranor.android.sdk.view.service.policy.ServicePolicyView;

import java.util.ArrayList;
import java.util.List;

import app.sdk.main.Strings;
import app.sdk.android.main.util.AccountCache;
import app.sdk.android.main.util.ImageLoader;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.core.SdkManager2;
import app.database.helper.UserManager;
import app.request.AppUtils;
import lib.app.main.core.manager.util.login.LoginTask;
import app.web.fragment.AuthBaseFragment;
import app.web.fragment.WebViewFragment;
import app.sdk.core.main.ui.fragment.account.PhoneLoginFragment;
import llp.llpaoaal.pp.pp.oololo.oll.oapaoolo.register.RegisterFragment;
import llp.llpaoaal.pp.pp.oololo.oll.oapaoolo.register.RegisterFragment2;
import app.popup.list.UserListPopup;
import app.dialog.rationale.MethodIdentifier;
import app.dialog.rationale.PermissionHelper;
import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.Logger;
import sdk.base.core.utils.ResourceUtil;
import app.base.error.RequestError;

public class LoginFragment extends AuthBaseFragment implements View.OnClickListener,
        LoginTask.LoginCallback,
        UserListPopup.UserSelectListener,
        ServicePolicyView.WarnAnimationListener {

    private DeleteEditText accountEdit;
    private DeleteEditText passwordEdit;
    private ImageButton dropdownButton;
    private CheckBox rememberPasswordBox;
    private CheckBox autoLoginBox;
    private ImageView avatarView;
    private TextView topLink;
    private TextView bottomLink;
    private View phoneLoginView;
    private View dividerView;
    private Button loginButton;
    private LoginServicePolicyView policyView;

    /**
     * Refilled wholesale by loadSavedUsers for the current company; its first entry is the one
     * that pre-fills the form.
     */
    private ArrayList<SdcardUser> savedUsers = new ArrayList<>();
    private UserListPopup accountPopup;
    private LoginTask loginTask;
    /**
     * Guards against a second submission while a request is in flight. It is cleared in
     * onLoginStarted and set again by onFailure, onError, onEvent or an incomplete user-info
     * result.
     */
    private boolean loginEnabled = true;
    /**
     * Set in onAutoLoggedIn and read in onUserInfoLoaded, so that callback relies on
     * onAutoLoggedIn having run first.
     */
    private UserRegister userRegister;

    /**
     * Resolves every view id by name through ResourceUtil at runtime, then shapes the screen from
     * REGISTER_MODE and wires click handling back to this fragment.
     */
    private void initViews() {
        accountEdit = (DeleteEditText) findView(ResourceUtil.getIdType5(Strings.decode("")));
        passwordEdit = (DeleteEditText) findView(ResourceUtil.getIdType5(Strings.decode("")));
        dropdownButton = (ImageButton) findView(ResourceUtil.getIdType5(Strings.decode("")));
        rememberPasswordBox = (CheckBox) findView(ResourceUtil.getIdType5(Strings.decode("")));
        autoLoginBox = (CheckBox) findView(ResourceUtil.getIdType5(Strings.decode("")));
        avatarView = (ImageView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        topLink = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        bottomLink = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        phoneLoginView = findView(ResourceUtil.getIdType5(Strings.decode("")));
        dividerView = findView(ResourceUtil.getIdType5(Strings.decode("")));

        // Mode 0 hides the links with INVISIBLE, so they keep their layout space. Mode 1 shows the
        // top link and divider and removes the bottom link and phone entry with GONE. Any other
        // value shows all four.
        if (SessionConstants.REGISTER_MODE == 0) {
            topLink.setVisibility(View.INVISIBLE);
            bottomLink.setVisibility(View.INVISIBLE);
            phoneLoginView.setVisibility(View.INVISIBLE);
            dividerView.setVisibility(View.INVISIBLE);
        } else if (SessionConstants.REGISTER_MODE == 1) {
            topLink.setVisibility(View.VISIBLE);
            bottomLink.setVisibility(View.GONE);
            phoneLoginView.setVisibility(View.GONE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            topLink.setVisibility(View.VISIBLE);
            bottomLink.setVisibility(View.VISIBLE);
            phoneLoginView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }

        // A non-empty cached image string is loaded with a white placeholder and a drawable
        // fallback; otherwise the drawable is set directly.
        if (!TextUtils.isEmpty(VoucherAdapter.getInstance().getString(Strings.decode("")))) {
            ImageLoader.loadWithPlaceholders(VoucherAdapter.getInstance().getString(Strings.decode("")),
                    android.R.color.white,
                    ResourceUtil.getDrawableId(Strings.decode("")),
                    avatarView);
        } else {
            avatarView.setImageResource(ResourceUtil.getDrawableId(Strings.decode("")));
        }

        loginButton = (Button) findView(ResourceUtil.getIdType5(Strings.decode("")));
        loginButton.setEnabled(true);

        dropdownButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        topLink.setOnClickListener(this);
        bottomLink.setOnClickListener(this);
        // This view has no field of its own; its clicks are told apart only by id inside onClick.
        findView(ResourceUtil.getIdType5(Strings.decode(""))).setOnClickListener(this);

        AppUtils.addCheckBoxPadding(rememberPasswordBox);
        AppUtils.addCheckBoxPadding(autoLoginBox);

        // Drops any earlier login state before the user can act on the form.
        SdkManager2.getInstance().clearLoginState();

        policyView = (LoginServicePolicyView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        // The policy view may be absent from the layout, so every later use of it checks for null.
        if (policyView != null) {
            policyView.setChildClickListener(this);
            policyView.setWarnAnimationListener(this);
        }
    }

    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An empty stored password leaves the password field's current text in place but unchecks the
     * remember box. For a user with passwd "", the account text is replaced while the password
     * field keeps what it held.
     */
    private void fillAccount(SdcardUser user) {
        accountEdit.setText(user.getUser());
        String passwd = user.getPasswd();
        if (ValueUtil.isNotEmpty(passwd)) {
            passwordEdit.setText(passwd);
            rememberPasswordBox.setChecked(true);
        } else {
            rememberPasswordBox.setChecked(false);
        }
        autoLoginBox.setChecked(user.isAutoLogin());
    }

    /**
     * The popup is built once, lazily, at the anchor view's width. A call made while it is showing
     * dismisses it instead of reopening it.
     */
    private void toggleAccountPopup() {
        if (ValueUtil.isNull(accountPopup)) {
            accountPopup = new UserListPopup(activity,
                    findView(ResourceUtil.getIdType5(Strings.decode(""))).getWidth());
            accountPopup.setSelectListener(this);
        }
        if (!accountPopup.isShowing()) {
            String keyword = accountEdit.getText().toString();
            // The field text is passed as a filter keyword only when it is non-empty.
            if (ValueUtil.isNotEmpty(keyword)) {
                accountPopup.setKeyword(keyword);
            }
            accountPopup.showAnchored(findView(ResourceUtil.getIdType5(Strings.decode(""))), 2, 3);
        } else {
            accountPopup.dismiss();
        }
    }

    /**
     * When there is no policy view, policyChecked stays false and that value is what the task
     * receives. Each call creates a fresh LoginTask, replacing the previous reference.
     */
    private void doLogin() {
        String username = accountEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        boolean policyChecked = false;
        if (policyView != null) {
            policyChecked = policyView.isPolicyChecked();
        }
        loginTask = new LoginTask(this);
        // The view attached here is detached again in onDestroyView.
        loginTask.attachView(this);
        loginTask.loginWithPassword(this, username, password, rememberPasswordBox.isChecked(), autoLoginBox.isChecked(), policyChecked);
    }

    /**
     * The list is cleared first, so repeated calls do not duplicate entries. With no stored users
     * the dropdown is hidden and the form stays blank; otherwise the first user fills it.
     */
    private void loadSavedUsers() {
        savedUsers.clear();
        savedUsers.addAll(UserManager.getInstance().getUsers(SdkManager2.getInstance().getCompanyId()));
        if (ValueUtil.isEmptyObject(savedUsers)) {
            dropdownButton.setVisibility(View.GONE);
            return;
        }
        fillAccount(savedUsers.get(0));
    }

    /**
     * The identifier 28 is the same value passed as the request code in the permission request
     * below.
     */
    @MethodIdentifier(28)
    public void checkStoragePermission() {
        // If storage access is already granted, users load at once. Otherwise a request with a
        // rationale string is made and the form stays unfilled for now.
        if (PermissionHelper.hasPermission(AppContext.getContext(), PermissionConstants.STORAGE_PERMISSION)) {
            loadSavedUsers();
            return;
        }
        PermissionHelper.requestPermission(this,
                ResourceUtil.getStringByName(Strings.decode("")),
                28,
                PermissionConstants.STORAGE_PERMISSION);
    }

    /**
     * Re-enables the login button once the policy warning animation has finished.
     */
    @Override
    public void onWarnFinished() {
        if (loginButton != null) {
            loginButton.setEnabled(true);
        }
    }

    /**
     * With a policy view present, the click is handed to its verification; without one, the button
     * is simply re-enabled.
     */
    @Override
    public void onChildClick() {
        if (policyView != null) {
            policyView.verifyPolicy();
        } else if (loginButton != null) {
            loginButton.setEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getIdType6(Strings.decode("")), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must run before checkStoragePermission, because loadSavedUsers writes into the
        // views it looks up.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        checkStoragePermission();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch resolves its id by name at click time. Only the login branch is gated by
        // loginEnabled.
        if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            if (loginEnabled) {
                doLogin();
            }
        } else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            startFragment(RegisterFragment.newInstance());
        } else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            startFragment(RegisterFragment2.newInstance());
        } else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            startFragment(PhoneLoginFragment.newInstance());
        } else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            toggleAccountPopup();
        } else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            // Both web pages open with identical arguments apart from the URL.
            startFragment(WebViewFragment.newInstance("", SessionConstants.Urls.USER_SERVICE, 6, 0L));
        } else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            startFragment(WebViewFragment.newInstance("", SessionConstants.Urls.PRIVACY_POLICY, 6, 0L));
        }
    }

    /**
     * Detaching the view and dropping the reference means the task no longer holds this fragment
     * as its view after teardown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loginTask != null) {
            loginTask.attachView(null);
            loginTask = null;
        }
    }

    /**
     * Blocks resubmission through both the flag and the button state until a callback restores
     * them.
     */
    @Override
    public void onLoginStarted() {
        loginEnabled = false;
        loginButton.setEnabled(false);
    }

    @Override
    public void onUserSelected(SdcardUser user) {
        if (ValueUtil.isNotNull(user)) {
            fillAccount(user);
        }
    }

    /**
     * Hides the dropdown once no stored users remain; removing the only saved user gives
     * remainCount 0.
     */
    @Override
    public void onUserRemoved(SdcardUser user, int remainCount) {
        if (remainCount == 0) {
            dropdownButton.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the registration result for onUserInfoLoaded and stores the account cache defaults.
     */
    @Override
    public void onAutoLoggedIn(UserRegister info) {
        hideLoading();
        userRegister = info;
        AccountCache.storeDefaultValue();
    }

    /**
     * Clears login state, hides the loading indicator, shows the server message and re-enables
     * login.
     */
    @Override
    public void onFailure(int code, String status, String message) {
        Logger.getInstance().debug(message);
        SdkManager2.getInstance().clearLoginState();
        hideLoading();
        showError(message);
        loginEnabled = true;
        loginButton.setEnabled(true);
    }

    /**
     * Does the same reset as onFailure, using the raw error text as the message.
     */
    @Override
    public void onError(String error) {
        Logger.getInstance().debug(error);
        SdkManager2.getInstance().clearLoginState();
        loginEnabled = true;
        loginButton.setEnabled(true);
        hideLoading();
        showError(error);
    }

    /**
     * Shows a fixed string resource rather than the request error's details, then re-enables
     * login.
     */
    @Override
    public void onEvent(int requestCode, String url, RequestError error, Object... params) {
        hideLoading();
        SdkManager2.getInstance().clearLoginState();
        showError(ResourceUtil.getStringByName(Strings.decode("")));
        loginEnabled = true;
        loginButton.setEnabled(true);
    }

    /**
     * Success needs both the result and its nested user info to be non-null. Otherwise login is
     * only re-enabled, and no error message is shown.
     */
    @Override
    public void onUserInfoLoaded(UserInfoData userInfo, String rawResponse) {
        hideLoading();
        if (ValueUtil.isNotNull(userInfo) && ValueUtil.isNotNull(userInfo.getUserInfo())) {
            finishLogin();
            SdkManager2.getInstance().reportSessionStart();
            SdkManager2.getInstance().submitRealName(userRegister);
            AppUtils.saveRealNameState(userRegister.getIsRealName(), userRegister.getRealNameProcess());
        } else {
            loginEnabled = true;
            loginButton.setEnabled(true);
        }
    }

    /**
     * Caches the account list and replaces this fragment rather than stacking a new one on top.
     */
    @Override
    public void onAccountsLoaded2(List<Account> accounts) {
        AccountCache.saveAccounts(accounts);
        replaceFragment(AccountListFragment.newInstance(false, false));
    }

    /**
     * Back navigation is never blocked on this screen.
     */
    @Override
    public boolean isBackAllowed() {
        return true;
    }
}
