/*
 * Runs an account-registration screen: it binds the input fields and buttons, requests a
 * verification code through a StorageLoader, and submits registration through an AccountRequest
 * presenter whose callbacks land back on this fragment. The submit button is disabled on each
 * submission and re-enabled by the error, failure, event and policy-warning callbacks, while a
 * successful registration moves on to RealNameFragment instead. A one-minute CountDownTimer locks
 * the code button after a code is sent, and the codeSent flag decides whether leaving the screen
 * asks for confirmation first. initViews must run before initPresenter, and onDestroyView detaches
 * the presenter and cancels the timer.
 */
package llp.llpaoaal.pp.pp.oololo.oll.oapaoolo.register;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.request.AppUtils;
import app.sdk.core.SdkManager2;
import app.sdk.main.Strings;
import app.ui.dialog.DialogBuilder;
import app.web.fragment.AuthBaseFragment;
import app.web.fragment.WebViewFragment;
import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.entity.UserInfoData;
import com.zenranor.android.sdk.entity.UserRegister;
import com.zenranor.android.sdk.view.service.policy.RegisterServicePolicyView;
import com.zenranor.android.sdk.view.service.policy.ServicePolicyView;

import app.base.error.RequestError;
import app.sdk.core.main.event.RegisterEvents;
import sdk.game.platform.core.manager.feature.presenter.StorageLoader;
import sdk.game.platform.core.manager.feature.presenter.AccountRequest;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ResourceUtil;

public class RegisterFragment extends AuthBaseFragment implements View.OnClickListener, StorageLoader.LoadCallback, AccountRequest.AccountView, ServicePolicyView.WarnAnimationListener {
    private EditText phoneInput;
    private EditText codeInput;
    private Button codeButton;
    private View submitButton;
    private EditText passwordInput;
    /**
     * Set true by onCodeSent and back to false by onFailure; bindClicks reads it to choose between
     * leaving at once and showing the confirmation dialog.
     */
    private boolean codeSent = false;
    /**
     * Created in the constructor, so one timer outlives view re-creation; onDestroyView cancels
     * it.
     */
    CountDownTimer codeTimer;
    private AccountRequest presenter;
    private RegisterServicePolicyView policyView;

    private void submitRegister(){
        String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Blocks repeated submissions until one of the presenter callbacks re-enables the button.
        submitButton.setEnabled(false);
        // With no policy view the agreement counts as unchecked, so the presenter receives false.
        boolean checked = policyView != null && policyView.isPolicyChecked();
        presenter.register(phone, password, code, checked);
    }

    private void initPresenter(){
        presenter = new AccountRequest(this);
        presenter.attachView(this);
    }

    public RegisterFragment(){
        // Runs about 60 seconds, ticking once per second, and keeps the code button disabled
        // throughout.
        this.codeTimer = new CountDownTimer(60000L, 1000L) {
            public void onFinish() {
                codeButton.setEnabled(true);
                codeButton.setText(ResourceUtil.getString(Strings.decode(""), new Object[0]));
                cancel();
            }

            public void onTick(long millisUntilFinished) {
                codeButton.setEnabled(false);
                // Shows whole seconds remaining by integer division, e.g. 42,500 ms left gives 42.
                codeButton.setText(ResourceUtil.getString(Strings.decode(""), millisUntilFinished / 1000L));
            }
        };
    }

    public static RegisterFragment newInstance() {
        Bundle arguments = new Bundle();
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void requestVerifyCode() {
        String phone = this.phoneInput.getText().toString();
        // The entered value must be non-empty and pass AppUtils.isEmailPattern; otherwise only a
        // toast is shown and no loader is created.
        if (!ValueUtil.isEmpty(phone) && AppUtils.isEmailPattern(phone)) {
            // The loader is keyed by the entered value, and this fragment is attached both as its
            // view and as its target, so its results reach this fragment's callbacks.
            StorageLoader loginLoader = new StorageLoader(phone);
            loginLoader.attachView(this);
            loginLoader.setTarget(this);
        } else {
            this.showToast(ResourceUtil.getString(Strings.decode(""), new Object[0]));
        }

    }

    private void handleCodeAction() {
        String source = this.getEntrySource();
        // With no entry source recorded the whole window is closed; otherwise the screen returns
        // to the entry it came from.
        if (ValueUtil.isEmpty(source)) {
            this.closeWindow();
        } else {
            this.returnToEntry();
        }

    }

    private void initViews() {

        initTitleBar();

        phoneInput = (EditText) findView(ResourceUtil.getId(Strings.decode("")));
        passwordInput = (EditText) findView(ResourceUtil.getId(Strings.decode("")));
        codeInput = (EditText) findView(ResourceUtil.getId(Strings.decode("")));
        codeButton = (Button) findView(ResourceUtil.getId(Strings.decode("")));
        submitButton = findView(ResourceUtil.getId(Strings.decode("")));
        // The submit button starts enabled on each view creation, whatever state it was left in
        // before.
        submitButton.setEnabled(true);
        codeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        policyView = (RegisterServicePolicyView) findView(ResourceUtil.getId(Strings.decode("")));
        // The policy view forwards its child clicks to this fragment's onClick and reports the end
        // of its warning animation through onWarnFinished.
        policyView.setChildClickListener(this);
        policyView.setWarnAnimationListener(this);
    }

    private void showAgreementDialog() {

        DialogBuilder alertBuilder = new DialogBuilder(activity);
        alertBuilder.build().setMessage(ResourceUtil.getString(Strings.decode("")))
                .setTitle(ResourceUtil.getString(Strings.decode("")))
                .setPositiveButtonAndDismiss(Strings.decode(""), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the positive button leaves the screen; the negative button just
                        // dismisses the dialog.
                        handleCodeAction();
                    }
                }).setNegativeButton(Strings.decode(""), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }


    @Override
    public void bindClicks() {
        View loginButton = findView(ResourceUtil.getId(Strings.decode("")));
        // The login link is optional in the layout, so the listener is bound only when the view
        // exists.
        if (ValueUtil.isNotNull(loginButton)) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Once a code has been sent, ask for confirmation before leaving
                    if (codeSent) {
                        showAgreementDialog();
                    } else {
                        handleCodeAction();
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The ids are compared in order and the first match wins; the branches submit, request a
        // code, or open the user agreement or privacy policy page in a WebViewFragment.
        if (viewId == ResourceUtil.getId(Strings.decode(""))) {
            submitRegister();
        } else if (viewId == ResourceUtil.getId(Strings.decode(""))) {
            requestVerifyCode();
        } else if (viewId == ResourceUtil.getId(Strings.decode(""))) {
            this.showFragment(WebViewFragment.newInstance("", SessionConstants.DerivedKeys.USER_AGREEMENT_URL, 6, 0L));
        } else if (viewId == ResourceUtil.getId(Strings.decode(""))) {
            this.showFragment(WebViewFragment.newInstance("", SessionConstants.DerivedKeys.PRIVACY_POLICY_URL, 6, 0L));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayout(Strings.decode("")), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the view before dropping the reference keeps late presenter callbacks from
        // reaching a fragment whose views are gone.
        if (presenter != null) {
            presenter.attachView(null);
            presenter = null;
        }
        // Stops pending ticks from writing to the code button after its view has been destroyed.
        codeTimer.cancel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // The presenter is created after initViews because its callbacks use submitButton and the
        // other fields that initViews assigns.
        initPresenter();
    }

    @Override
    public void onWarnFinished() {
        if (submitButton != null) {
            submitButton.setEnabled(true);
        }
    }
    @Override
    public String getTitleText() {
        return ResourceUtil.getString(Strings.decode(""));
    }

    @Override
    public void onSkipped() {
        // When a policy view exists it re-checks the agreement and the button is re-enabled later
        // through onWarnFinished; without one the button is re-enabled at once.
        if (policyView != null) {
            policyView.verifyPolicy();
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onBack() {
        goBack();
    }

    @Override
    public void onCodeSent(String message) {
        hideLoading();
        showToast(message);
        // Marks the code as sent before starting the countdown, so a later back press asks for
        // confirmation.
        codeSent = true;
        codeTimer.start();
    }

    @Override
    public void onError(String message) {
        showToast(message);
        submitButton.setEnabled(true);
    }

    @Override
    public void onRegistered(UserRegister result) {
        // Reports and tracks the registration, then replaces this screen with RealNameFragment,
        // passing the entered phone text, the register count and the full result.
        SdkManager2.getInstance().getReportManager().reportRegister();
        RegisterEvents.track();
        hideLoading();
        int registerCount = result.getRegisterCount();
        switchFragment(RealNameFragment.newInstance(phoneInput.getText().toString(), registerCount, result), false);
    }

    @Override
    public void onToken(String token) {

    }

    @Override
    public void onUserInfoLoaded(UserInfoData userInfo, String phoneOrEmail) {

    }

    @Override
    public void onFailure(int requestId, String errorMessage, String additionalData) {
        hideLoading();
        // Clears the sent flag, so leaving the screen afterwards no longer asks for confirmation;
        // the toast shows additionalData rather than errorMessage.
        codeSent = false;
        submitButton.setEnabled(true);
        showToast(additionalData);
    }

    @Override
    public void onEvent(int apiCode, String message, RequestError errorType, Object... args) {
        hideLoading();
        submitButton.setEnabled(true);
        // Code 3 gets its own message; every other code shares a single fallback message.
        if (apiCode == 3) {
            showToast(Strings.decode(""));
        } else {
            showToast(Strings.decode(""));
        }
    }
}
