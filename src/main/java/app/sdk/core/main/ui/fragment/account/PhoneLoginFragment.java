/*
 * Drives a phone sign-in screen: once the view exists it binds the phone, code and password
 * fields, then asks for a verification code and submits a login through loader objects that report
 * back to this fragment. When onCodeSent arrives, codeSent becomes true and a 60-second countdown
 * locks the send-code button. From then on, the title view and pp() both ask for confirmation
 * before leaving. Exits go through handleExit, which finishes the host when opl() returns null and
 * otherwise calls plllo(). Loader failures and events hide the loading dialog and show toasts in
 * place of the base class handling.
 */
package app.sdk.core.main.ui.fragment.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.common.event.EventType;
import app.sdk.main.Strings;
import app.sdk.main.listener.ResultListener;
import app.sdk.core.SdkManager2;
import sdk.game.platform.core.manager.feature.presenter.StorageLoader;
import app.sdk.platform.main.core.account.task.user.PasswordLoader;
import app.ui.dialog.DialogBuilder;
import app.web.fragment.AuthBaseFragment;
import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;

/**
 * Phone login page.
 *
 * <p>Users enter phone + verification code and submit login.</p>
 */
public class PhoneLoginFragment extends AuthBaseFragment implements View.OnClickListener, StorageLoader.LoadCallback, PasswordLoader.PasswordCallback {

    /**
     * These views are looked up in bindViews and stay null until onViewCreated has run, so the
     * click handlers and the timer depend on that order.
     */
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private TextView accountLabel;
    private Button sendCodeButton;
    /**
     * Only onCodeSent sets this, and nothing here resets it; once it is true, the title click and
     * pp() show the exit confirmation instead of leaving.
     */
    private boolean codeSent = false;

    /**
     * Runs 60000 ms in 1000 ms steps; it is created with the fragment but started only by
     * onCodeSent.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setEnabled(false);
            // Whole seconds left are passed into the string lookup, using integer division: 59400
            // ms remaining gives 59, and 800 ms gives 0.
            sendCodeButton.setText(ResourceUtil.getStringByName(Strings.decode(""), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Re-enables the button so another code can be requested after the minute is up.
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(ResourceUtil.getStringByName(Strings.decode("")));
            cancel();

        }
    };

    public static PhoneLoginFragment newInstance() {
        Bundle args = new Bundle();
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        // No values are put into the arguments Bundle.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown along with the view, because onTick and onFinish write to
        // sendCodeButton.
        countDownTimer.cancel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, whose initViews has already called this class's getDefaultText and
        // bindClicks; only then are the input fields looked up.
        bindViews();
    }

    /**
     * Sends the three fields exactly as typed, including any that are empty.
     */
    private void submitLogin() {
        String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        String code = codeInput.getText().toString();
        login(phone, code, password);
    }

    @Override
    public String getDefaultText() {
        // Takes the place of the base title chain with a resource string, which initViews then
        // writes into the title view if that view is found.
        return ResourceUtil.getStringByName(Strings.decode(""));
    }

    private void requestSmsCode() {
        String phone = phoneInput.getText().toString();
        // Request a verification code for the entered phone number.
        StorageLoader loader = new StorageLoader(phone);
        loader.setCallback(this);
        loader.setTarget(this);
    }

    private void showExitDialog() {
        // Confirmation dialog for leaving after a code was sent: the positive button runs
        // handleExit, and the negative listener does nothing.
        new DialogBuilder(activity)
                .build()
                .setMessage(ResourceUtil.getStringByName(Strings.decode("")))
                .setTitle(ResourceUtil.getStringByName(Strings.decode("")))
                .setPositiveButtonAndDismiss(Strings.decode(""), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleExit();
                    }
                })
                .setNegativeButton(Strings.decode(""), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    /**
     * Same steps as the base handleBack, but the keyboard is not hidden first.
     */
    private void handleExit() {
        if (ValueUtil.isNull(opl())) {
            finishActivity();
            return;
        }
        plllo();
    }

    /**
     * Needs the inflated view, because findView returns null before it exists.
     */
    private void bindViews() {
        applyBackground();
        phoneInput = findView(ResourceUtil.getIdByName(Strings.decode("")));
        codeInput = findView(ResourceUtil.getIdByName(Strings.decode("")));
        passwordInput = findView(ResourceUtil.getIdByName(Strings.decode("")));
        accountLabel = findView(ResourceUtil.getIdByName(Strings.decode("")));
        // A cached account string is shown in the label only when it has text; otherwise the label
        // keeps its layout text.
        String account = VoucherAdapter.getInstance().getString(Strings.decode(""));
        if (ValueUtil.hasText(account)) {
            accountLabel.setText(account);
        }
        sendCodeButton = findView(ResourceUtil.getIdByName(Strings.decode("")));
        // The send-code button and the submit view share onClick, which tells them apart by id.
        sendCodeButton.setOnClickListener(this);
        findView(ResourceUtil.getIdByName(Strings.decode("")))
                .setOnClickListener(this);
    }

    @Override
    public void bindClicks() {
        View titleView = findView(ResourceUtil.getIdByName(Strings.decode("")));
        if (ValueUtil.isNotNull(titleView)) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the code was already sent, protect user input from accidental exit.
                    if (codeSent) {
                        showExitDialog();
                        return;
                    }
                    handleExit();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click; a view whose id matches neither name is
        // ignored.
        int id = v.getId();
        if (id == ResourceUtil.getIdByName(Strings.decode(""))) {
            requestSmsCode();
        } else if (id == ResourceUtil.getIdByName(Strings.decode(""))) {
            submitLogin();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutByName(Strings.decode("")), container, false);
    }

    @Override
    public void onCodeSent(String msg) {
        hideLoading();
        showShortToast(msg);
        // Marks the code as sent before the countdown starts, so leaving the page is confirmed
        // from now on.
        codeSent = true;
        countDownTimer.start();
    }

    @Override
    public void onPasswordResult(String msg) {
        // The toast text comes from a resource rather than msg; after it, the page calls plllo().
        showShortToast(ResourceUtil.getStringByName(Strings.decode("")));
        hideLoading();
        plllo();
    }

    private void login(String phone, String code, String password){
        // PasswordLoader takes the password before the code, unlike this method's parameter order.
        PasswordLoader loader = new PasswordLoader(phone,password,code);
        loader.setCallback(this);
        loader.submit(this);
    }
    @Override
    public boolean pp() {
        if (codeSent) {
            showExitDialog();
            return true;
        }
        return super.pp();
    }

    @Override
    public void onFailure(int requestCode, String message, String code) {
        hideLoading();
        showShortToast(code);
        // A specific error message triggers a fresh login.
        if (Strings.decode("").equals(message)){
            // The null listener is cast so the ResultListener overload of login is chosen.
            SdkManager2.getInstance().login((ResultListener) null);
        }
    }

    @Override
    public void onRequestEvent(int requestCode, String message, EventType type, Object... args) {
        hideLoading();
        if (requestCode == 3) {
            showShortToast(ResourceUtil.getStringByName(Strings.decode("")));
        } else if (requestCode == 4) {
            showShortToast(ResourceUtil.getStringByName(Strings.decode("")));
        }
    }
}
