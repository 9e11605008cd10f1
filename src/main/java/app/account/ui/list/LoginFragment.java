/*
 * Drives an account login screen: it binds the form, restores saved accounts and sends a username
 * and password login through a LoginPresenter. A click on the login button calls login(), which
 * builds a new presenter with this fragment as its callback. The presenter then reports back
 * through onLoginStarted, onAutoLoggedIn, onUserInfoLoaded or one of the error callbacks. The
 * loginEnabled flag and the login button's enabled state are shared by these callbacks: they are
 * turned off when a login starts and turned back on by each failure path.
 */
package app.account.ui.list;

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

import app.dialog.rationale.MethodIdentifier;
import app.dialog.rationale.PermissionHelper;
import sdk.base.core.utils.ValueUtil;
import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.Logger;
import sdk.base.core.utils.ResourceUtil;
import app.base.error.RequestError;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.core.SdkManager2;
import app.sdk.core.main.manager.data.UserDatabase;
import app.request.AppUtils;
import app.sdk.core.main.manager.helper.login.LoginPresenter;
import app.sdk.main.Strings;
import app.web.fragment.AuthBaseFragment;
import app.sdk.core.main.ui.fragment.WebFragment;
import app.sdk.core.main.ui.fragment.account.CountdownFragment;
import app.sdk.core.main.ui.fragment.account.register.RegisterFragment;
import app.sdk.core.main.ui.fragment.account.register.RegisterFragment2;
import app.popup.list.UserListPopup;
import app.sdk.core.main.util.ImageHelper;
import app.sdk.android.main.util.ImageLoader;

public class LoginFragment extends AuthBaseFragment implements View.OnClickListener, LoginPresenter.LoginCallback, UserListPopup.UserSelectListener, ServicePolicyView.WarnAnimationListener {


    private DeleteEditText usernameEdit;
    private DeleteEditText passwordEdit;
    private ImageButton dropdownButton;
    private Button loginButton;

    private CheckBox rememberCheck;
    private CheckBox autoLoginBox;
    private TextView registerText;
    private TextView forgotText;
    private UserRegister userRegister;
    private ImageView avatarView;
    private UserListPopup userPopup;
    private LoginPresenter loginPresenter;
    /**
     * Blocks a second submit while a login is running; onLoginStarted sets it false and the error
     * and failure callbacks set it true again.
     */
    private boolean loginEnabled = true;
    private View helpDivider;
    private View secondDivider;
    private LoginServicePolicyView policyView;




    /**
     * Must run before checkStoragePermission, because loadAccounts and fillAccount use the views
     * assigned here.
     */
    private void bindViews() {

        usernameEdit = (DeleteEditText) findView(ResourceUtil.getIdType5(Strings.decode("")));
        passwordEdit = (DeleteEditText) findView(ResourceUtil.getIdType5(Strings.decode("")));
        dropdownButton = (ImageButton) findView(ResourceUtil.getIdType5(Strings.decode("")));
        rememberCheck = (CheckBox) findView(ResourceUtil.getIdType5(Strings.decode("")));
        autoLoginBox = (CheckBox) findView(ResourceUtil.getIdType5(Strings.decode("")));
        avatarView = (ImageView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        registerText = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        forgotText = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        helpDivider = findView(ResourceUtil.getIdType5(Strings.decode("")));
        secondDivider = findView(ResourceUtil.getIdType5(Strings.decode("")));

        // 根据配置显示或隐藏注册相关入口
        if (SessionConstants.REGISTER_MODE == 0) {
            // INVISIBLE rather than GONE, so the hidden links and dividers still take up layout
            // space.
            registerText.setVisibility(View.INVISIBLE);
            forgotText.setVisibility(View.INVISIBLE);
            helpDivider.setVisibility(View.INVISIBLE);
            secondDivider.setVisibility(View.INVISIBLE);
        } else {
            registerText.setVisibility(View.VISIBLE);
            forgotText.setVisibility(View.VISIBLE);
            helpDivider.setVisibility(View.VISIBLE);
            secondDivider.setVisibility(View.VISIBLE);
        }

        String iconUrl = VoucherAdapter.getInstance().getString(Strings.decode(""));
        if (!TextUtils.isEmpty(iconUrl)) {
            // Loads the stored icon URL into the avatar, passing white and a drawable resource to
            // ImageHelper; with an empty URL the drawable is set directly instead.
            ImageHelper.loadImage(
                    iconUrl,
                    android.R.color.white,
                    ResourceUtil.getDrawableId(Strings.decode("")),
                    avatarView
            );
        } else {
            avatarView.setImageResource(ResourceUtil.getDrawableId(Strings.decode("")));
        }
        loginButton = (Button) findView(ResourceUtil.getIdType5(Strings.decode("")));
        // The button starts enabled; onLoginStarted disables it and the error and failure
        // callbacks enable it again.
        loginButton.setEnabled(true);

        dropdownButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgotText.setOnClickListener(this);
        findView(ResourceUtil.getIdType5(Strings.decode("")))
                .setOnClickListener(this);

        AppUtils.styleCheckBox(rememberCheck);
        AppUtils.styleCheckBox(autoLoginBox);

        SdkManager2.getInstance().refreshState();


        // 服务协议代码
        policyView = (LoginServicePolicyView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        // The policy view may be absent from the layout, so every later use checks it for null
        // first.
        if (policyView != null) {
            policyView.setChildClickListener(this);
            policyView.setWarnAnimationListener(this);
        }

    }

    /**
     * The arguments Bundle is empty; the fragment reads no arguments.
     */
    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * A saved account with a non-empty password fills the password field and checks "remember".
     * With an empty password, "remember" is only unchecked and the password field keeps whatever
     * text it already had.
     */
    private void fillAccount(SdcardUser user) {
        usernameEdit.setText(user.getUser());

        String pwd = user.getPasswd();
        if (ValueUtil.isNotEmpty(pwd)) {
            passwordEdit.setText(pwd);
            rememberCheck.setChecked(true);
        } else {
            rememberCheck.setChecked(false);
        }

        autoLoginBox.setChecked(user.isAutoLogin());
    }

    /**
     * Each call shows or hides the popup. It is built once, on first use, and its width is the
     * anchor view's width at that moment. A later change in the anchor's size does not resize it.
     */
    private void toggleAccountPopup() {
        if (ValueUtil.isNull(userPopup)) {
            userPopup = new UserListPopup(activity,
                    findView(ResourceUtil.getIdType5(Strings.decode("")))
                            .getWidth());
            userPopup.setUserSelectListener(this);
        }

        if (!userPopup.isShowing()) {

            String current = usernameEdit.getText().toString();
            // The popup only gets a keyword when something is typed, so an empty field leaves the
            // previous keyword in place.
            if (ValueUtil.isNotEmpty(current)) {
                userPopup.setKeyword(current);
            }
            userPopup.showAnchored(
                    findView(ResourceUtil.getIdType5(Strings.decode(""))), 2, 3);
        } else {
            userPopup.dismiss();
        }
    }


    /**
     * Sends the current field texts and checkbox states to the presenter. If there is no policy
     * view, the policy flag is sent as false.
     */
    private void login() {
        String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        // 检查策略是否被勾选
        boolean policyChecked = false;
        if (policyView != null) {
            policyChecked = policyView.isPolicyChecked();
        }

        // A new presenter is made for every attempt, and this field keeps only the latest one for
        // onDestroyView to detach.
        loginPresenter = new LoginPresenter(this);
        loginPresenter.setValue(this);

        loginPresenter.loginWithPassword(this, username, password,
                rememberCheck.isChecked(),
                autoLoginBox.isChecked(),
                policyChecked);
    }

    /**
     * The list is cleared before it is refilled, so repeated calls do not duplicate entries. With
     * no saved accounts the dropdown button is hidden. Otherwise the first account returned for
     * the current channel id fills the form.
     */
    private void loadAccounts() {
        savedUsers.clear();
        savedUsers.addAll(UserDatabase.getInstance()
                .getUsers(SdkManager2.getInstance().getChannelId()));

        if (ValueUtil.isEmptyObject(savedUsers)) {
            dropdownButton.setVisibility(View.GONE);
        } else {
            fillAccount(savedUsers.get(0));
        }

    }

    /**
     * Keeps the same list instance for the fragment's life; loadAccounts refills it in place.
     */
    private ArrayList<SdcardUser> savedUsers = new ArrayList<>();

    /**
     * The request below uses the same number, 28, as this annotation.
     */
    @MethodIdentifier(28)
    public void checkStoragePermission() {
        if (PermissionHelper.hasPermissions(AppContext.getContext(),
                PermissionConstants.STORAGE_PERMISSION)) {
            // With the storage permission already granted, saved accounts load at once; otherwise
            // nothing loads here and the permission is requested.
            loadAccounts();
        } else {
            PermissionHelper.requestPermissions(this,
                    ResourceUtil.getString(Strings.decode(""), new Object[0]),
                    28,
                    PermissionConstants.STORAGE_PERMISSION);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by resource name on every click and compared in order; the first match
        // wins.
        int id = v.getId();

        if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            // Clicks while loginEnabled is false are ignored, which stops duplicate submits.
            if (loginEnabled) login();


        } else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            startFragment(RegisterFragment.newInstance());


        } else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            startFragment(RegisterFragment2.newInstance());

        } else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            startFragment(CountdownFragment.newInstance());


        } else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            toggleAccountPopup();
        } else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            String serviceUrl = SessionConstants.Urls.SERVICE_URL;
            // The service and privacy branches differ only in the URL constant; both open a
            // WebFragment with an empty title, type 6 and 0L.
            startFragment(WebFragment.newInstance(
                    "",
                    serviceUrl,
                    6,
                    0L));

        } else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            String policyUrl = SessionConstants.Urls.PRIVACY_POLICY_URL;
            startFragment(WebFragment.newInstance(
                    "",
                    policyUrl,
                    6,
                    0L));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(ResourceUtil.getIdType6(Strings.decode("")), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loginPresenter != null) {
            loginPresenter.setValue(null);
            loginPresenter = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before the permission check because loadAccounts writes into them.
        bindViews();
        checkStoragePermission();
    }


    @Override
    public boolean isPolicyRequired() {
        return true;
    }

    @Override
    public void onWarnFinished() {
        if (loginButton != null) {
            loginButton.setEnabled(true);
        }
    }

    @Override
    public void onPolicyCheckRequested() {
        // With a policy view, the check is handed to it. Without one, the button is just
        // re-enabled.
        if (policyView != null) {
            policyView.verifyPolicy();
        } else if (loginButton != null) {
            loginButton.setEnabled(true);

        }
    }

    @Override
    public void onLoginStarted() {
        // 禁用登录按钮，防止重复提交
        loginEnabled = false;
        loginButton.setEnabled(false);
    }



    @Override
    public void onAccountSelected(SdcardUser user) {
        // A null selection is ignored, so the form keeps its current contents.
        if (ValueUtil.isNotNull(user)) {
            fillAccount(user);
        }
    }

    @Override
    public void onAccountRemoved(SdcardUser user, int remaining) {
        // Hides the dropdown only when the last saved account is removed; for example, removing
        // one of two accounts gives remaining 1 and keeps it visible.
        if (remaining == 0) {
            dropdownButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAutoLoggedIn(UserRegister data) {
        hideLoading();
        // Stores the login result; onUserInfoLoaded later reads its real-name fields, so it
        // depends on this running first.
        userRegister = data;
        ImageLoader.release();
    }

    @Override
    public void onLoginError(int code, String message, String candidate) {

        // Both the log and the toast use the third argument, candidate; code and message are not
        // used.
        Logger.getInstance().debug(candidate);
        SdkManager2.getInstance().refreshState();
        hideLoading();
        showToast(candidate);


        loginEnabled = true;
        loginButton.setEnabled(true);
    }



    @Override
    public void onRequestFailed(String stage) {
        Logger.getInstance().debug(stage);
        SdkManager2.getInstance().refreshState();

        loginEnabled = true;
        loginButton.setEnabled(true);
        hideLoading();
        // The stage text is shown to the user as the toast.
        showToast(stage);
    }

    @Override
    public void onServerError(int message, String error, RequestError type, Object... args) {
        hideLoading();
        SdkManager2.getInstance().refreshState();
        // Shows a fixed resource string and ignores the error details and args passed in.
        showToast(ResourceUtil.getString(Strings.decode(""), new Object[0]));


        loginEnabled = true;
        loginButton.setEnabled(true);
    }

    @Override
    public void onUserInfoLoaded(UserInfoData data, String codeStr) {
        hideLoading();
        // Login finishes only when both the data and its user info are present. In any other case
        // the form is unlocked so the user can retry.
        if (ValueUtil.isNotNull(data) && ValueUtil.isNotNull(data.getUserInfo())) {
           finishLogin();
            // Login success and the real-name submission are reported in that order, after
            // finishLogin.
            SdkManager2.getInstance().onLoginSuccess();
            SdkManager2.getInstance().submitRealName(userRegister);
            AppUtils.handleRealName(
                    userRegister.getIsRealName(),
                    userRegister.getRealNameProcess()
            );


        } else {
            loginEnabled = true;
            loginButton.setEnabled(true);
        }
    }

    @Override
    public void onAccountsLoaded2(List<Account> accounts) {
        // Accounts are cached before the screen is replaced with the account list, which is
        // created with both flags false.
        ImageLoader.cacheAccounts(accounts);
        replaceFragment(AccountListFragment.newInstance(false, false));
    }

}
