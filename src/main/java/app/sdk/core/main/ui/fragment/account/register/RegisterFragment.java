/*
 * Runs a phone-number registration screen where the user enters a phone number, a verification
 * code and a name, asks for a code, then submits. Clicks go through onClick to sendCode or
 * submitForm. submitForm hands the fields and the policy checkbox state to an AccountRequest
 * presenter. Its callbacks re-enable the submit view, show messages and, on success, open
 * RealNameFragment. The codeSent flag is set when a code arrives and cleared on failure, and it
 * decides whether leaving the screen asks for confirmation first.
 */
package app.sdk.core.main.ui.fragment.account.register;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.entity.UserInfoData;
import com.zenranor.android.sdk.entity.UserRegister;
import com.zenranor.android.sdk.view.service.policy.RegisterServicePolicyView;
import com.zenranor.android.sdk.view.service.policy.ServicePolicyView;

import app.net.request.SoftHolder;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;
import app.base.error.RequestError;
import app.sdk.main.Strings;
import app.sdk.android.main.util.LocalStore;
import app.sdk.core.SdkManager2;
import app.request.AppUtils;
import sdk.game.platform.core.manager.feature.presenter.AccountRequest;
import sdk.game.platform.core.manager.feature.presenter.StorageLoader;
import app.ui.dialog.DialogBuilder;
import app.web.fragment.AuthBaseFragment;
import app.web.fragment.WebViewFragment;

public class RegisterFragment extends AuthBaseFragment implements View.OnClickListener, StorageLoader.LoadCallback, AccountRequest.AccountView, ServicePolicyView.WarnAnimationListener {
    private RegisterServicePolicyView policyView;

    private View submitView;
    /**
     * True from onCodeSent until onFailure. The leave handler in bindClicks reads it to decide
     * whether to confirm before leaving.
     */
    private boolean codeSent = false;

    private Button sendCodeButton;
    private EditText nameEdit,phoneEdit,codeEdit;
    private AccountRequest presenter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is resolved by name at runtime. It is not attached to the container here,
        // because the fragment manager attaches it.
        return inflater.inflate(ResourceUtil.getLayout(Strings.decode("")), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the view means presenter callbacks that arrive late no longer reach this
        // fragment. Nulling the field stops the presenter from being reused.
        SoftHolder basePresenter = presenter;
        if (basePresenter != null) {
            basePresenter.attachView(null);
            presenter = null;
        }
        // Cancelling stops later ticks from writing to sendCodeButton after its view is gone.
        countDownTimer.cancel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // The presenter is created after initViews, because its callbacks use the views found
        // there.
        initPresenter();
    }

    @Override
    public void onWarnFinished() {
        if (submitView != null) {
            submitView.setEnabled(true);
        }
    }

    @Override
    public String getPolicyTitle() {
        return ResourceUtil.getString(Strings.decode(""), new Object[0]);
    }

    @Override
    public void onSkipped() {
        // When a policy view exists, verification is left to it and submit is re-enabled later
        // through onWarnFinished. Otherwise submit is re-enabled at once.
        if (policyView != null) {
            policyView.verifyPolicy();
        } else {
            submitView.setEnabled(true);
        }
    }

    @Override
    public void onRetry() {
        retry();
    }

    @Override
    public void bindClicks() {
        View getCodeBtn = findView(ResourceUtil.getId(Strings.decode("")));
        if (ValueUtil.isNotNull(getCodeBtn)) {
            getCodeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once a code has been sent, the user must confirm before leaving. Before
                    // that, leaving happens at once.
                    if (codeSent) {
                        showPolicyDialog();
                    } else {
                        proceedWithPhone();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch looks up its id at click time, and the first match wins.
        if (id == ResourceUtil.getId(Strings.decode(""))) {
            submitForm();
        } else if (id == ResourceUtil.getId(Strings.decode(""))) {
            sendCode();
        } else if (id == ResourceUtil.getId(Strings.decode(""))) {
            // The two policy links open the same WebViewFragment with the same extra arguments.
            // They differ only in which page constant is passed.
            openFragment(WebViewFragment.newInstance("", SessionConstants.PolicyPages.USER_AGREEMENT, 6, 0L));
        } else if (id == ResourceUtil.getId(Strings.decode(""))) {
            openFragment(WebViewFragment.newInstance("", SessionConstants.PolicyPages.PRIVACY_POLICY, 6, 0L));
        }
    }

    private void initViews() {
        setupBase();
        phoneEdit = (EditText) findView(ResourceUtil.getId(Strings.decode("")));
        codeEdit = (EditText) findView(ResourceUtil.getId(Strings.decode("")));
        nameEdit = (EditText) findView(ResourceUtil.getId(Strings.decode("")));
        sendCodeButton = (Button) findView(ResourceUtil.getId(Strings.decode("")));
        submitView = findView(ResourceUtil.getId(Strings.decode("")));
        // Submit starts enabled. submitForm disables it, and the error, failure and event
        // callbacks enable it again.
        submitView.setEnabled(true);

        sendCodeButton.setOnClickListener(this);
        submitView.setOnClickListener(this);

        policyView = (RegisterServicePolicyView) findView(ResourceUtil.getId(Strings.decode("")));
        // The policy view forwards its child clicks to onClick and reports the end of its warning
        // animation to onWarnFinished.
        policyView.setChildClickListener(this);
        policyView.setWarnAnimationListener(this);
    }
    private void submitForm() {
        String phone = phoneEdit.getText().toString();
        String realName = nameEdit.getText().toString();
        String verifyCode = codeEdit.getText().toString();
        // Disabling before the request blocks a second submit while the first is pending.
        // onRegistered leaves it disabled because it navigates away.
        submitView.setEnabled(false);
        // With no policy view, the presenter is told the policy was not accepted.
        boolean agreeChecked = policyView != null ? policyView.isPolicyChecked() : false;
        presenter.register(phone, verifyCode, realName, agreeChecked);
    }
    private void initPresenter() {
        // The presenter receives this fragment both at construction and through attachView.
        // onDestroyView undoes the attach.
        presenter = new AccountRequest(this);
        presenter.attachView(this);
    }


    public static RegisterFragment newInstance() {
        Bundle args = new Bundle();
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void sendCode(){
        String account = phoneEdit.getText().toString();
        // An empty or malformed phone number shows a message and returns before any loader is
        // created.
        if (ValueUtil.isEmpty(account) || !AppUtils.isPhoneNumber(account)){
            showMessage(ResourceUtil.getString(Strings.decode(""), new Object[0]));

            return;
        }
        // A new loader is made for each request, keyed by the entered phone. This fragment serves
        // as both its callback and its target.
        StorageLoader loader = new StorageLoader(account);
        loader.setCallback(this);
        loader.setTarget(this);
    }
    private void proceedWithPhone() {
        // With no entry source, the whole activity finishes. Otherwise only this fragment is
        // popped, which returns to the previous screen.
        if (ValueUtil.isEmpty(getEntrySource())) {
            finishActivity();
        } else {
            popFragment();
        }
    }
    private void showPolicyDialog() {
        new DialogBuilder(activity).build()
                .setTitle(ResourceUtil.getString(Strings.decode(""), new Object[0]))
                .setMessage(ResourceUtil.getString(Strings.decode(""), new Object[0]))
                .setPositiveButton(Strings.decode(""), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        proceedWithPhone();
                    }
                })
                .setNegativeButton(Strings.decode(""), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 取消逻辑，无操作
                    }
                })
                .show();
    }

    // 60 s resend countdown, ticking once per second
    CountDownTimer countDownTimer = new CountDownTimer(6 * 10000, 1000) {
        @Override
        public void onTick(long l) {
            // The button stays disabled throughout the countdown, and its text shows the remaining
            // whole seconds. For example, l = 59400 shows 59.
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(ResourceUtil.getString(Strings.decode(""), l / 1000));
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is enabled again so a new code can be requested.
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(ResourceUtil.getString(Strings.decode(""), new Object[0]));
            this.cancel();
        }
    };

    @Override
    public void onCodeSent(String message) {
        hideLoading();
        showMessage(message);
        codeSent = true;
        // The countdown starts only once the presenter reports the code as sent, not when the
        // request goes out.
        countDownTimer.start();
    }

    @Override
    public void onError(String message) {
        showMessage(message);
        // Re-enabling submit lets the user correct the input and try again.
        submitView.setEnabled(true);
    }

    @Override
    public void onUserInfoLoaded(UserInfoData data, String from) {
    }

    @Override
    public void onToken(String token) {
    }

    @Override
    public void onRegistered(UserRegister data) {
        SdkManager2.getInstance().getReportManager().reportRegister();
        LocalStore.clearStoredKey();
        hideLoading();
        // The register count and the full response go to RealNameFragment, together with the phone
        // as currently typed.
        int registerCount = data.getRegisterCount();
        openFragment(RealNameFragment.newInstance(phoneEdit.getText().toString(), registerCount, data), false);
    }

    @Override
    public void onFailure(int errorCode, String phone, String message) {
        hideLoading();
        // Clearing the flag means leaving the screen no longer asks for confirmation.
        codeSent = false;
        submitView.setEnabled(true);
        showMessage(message);
    }

    @Override
    public void onEvent(int requestType, String message, RequestError request, Object... args) {
        hideLoading();
        submitView.setEnabled(true);
        // Request type 3 gets its own message. Every other type shares a single message.
        if (requestType == 3) {
            showMessage(Strings.decode(""));
        } else {
            showMessage(Strings.decode(""));
        }
    }
}
