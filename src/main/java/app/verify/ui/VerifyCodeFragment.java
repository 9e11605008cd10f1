/*
 * Runs phone code verification. On view creation it clears the hint and starts ConfigLoadTask;
 * onConfigLoaded masks the returned number into the hint, keeps it in phone and calls
 * loadStorageTarget. onCodeSent marks codeRequested and starts a 60-second countdown on the send
 * button. Submitting passes the typed code and phone to StoragePermissionTask, whose success opens
 * VerifyCodeFragment2. The next button closes the page when nothing is typed and otherwise
 * submits, but once a code has been requested it asks for confirmation first.
 */
package app.verify.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.base.error.RequestError;
import sdk.game.platform.core.manager.feature.presenter.ConfigLoadTask;
import sdk.game.platform.core.manager.feature.presenter.StorageLoader;
import sdk.game.platform.core.manager.feature.presenter.StoragePermissionTask;
import app.sdk.core.SdkManager2;
import app.sdk.main.Strings;
import app.ui.dialog.BaseDialog;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ResourceUtil;
import app.web.fragment.AuthBaseFragment;

public class VerifyCodeFragment extends AuthBaseFragment implements View.OnClickListener,
        StoragePermissionTask.StorageListener, ConfigLoadTask.ConfigLoadListener,
        StorageLoader.LoadCallback {

    private TextView hintText;
    /**
     * Stays null until onConfigLoaded stores the number, so loadStorageTarget or saveCode called
     * before that passes null.
     */
    private String phone;
    private EditText codeInput;
    private Button sendButton;
    /**
     * Runs for 60 s with 1 s ticks, and each tick shows the whole seconds left, so 42700 ms left
     * shows 42. The button stays disabled until onFinish re-enables it and restores its label.
     */
    CountDownTimer countDown = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendButton.setEnabled(false);
            sendButton.setText(ResourceUtil.getStringByName(Strings.decode(""), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            sendButton.setEnabled(true);
            sendButton.setText(ResourceUtil.getStringByName(Strings.decode("")));
            cancel();
        }
    };
    /**
     * Becomes true in onCodeSent and is never reset here; it decides whether the next button asks
     * for confirmation.
     */
    private boolean codeRequested;

    public VerifyCodeFragment() {
        this.codeRequested = false;
    }

    public static VerifyCodeFragment newInstance() {
        Bundle args = new Bundle();
        VerifyCodeFragment fragment = new VerifyCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }
    private void saveCode() {
        // Sends the typed code together with the stored phone; onSaveSuccess continues to
        // VerifyCodeFragment2.
        final StoragePermissionTask verifyPhoneTask = new StoragePermissionTask(this.codeInput.getText().toString(), this.phone);
        verifyPhoneTask.setListener(this);
        verifyPhoneTask.save(this);
    }

    private void requestCodeFromServer() {
        final ConfigLoadTask sendPhoneCodeTask = new ConfigLoadTask();
        sendPhoneCodeTask.setListener(this);
        sendPhoneCodeTask.setData(this);
    }

    private void loadStorageTarget() {
        StorageLoader bindTargetTask = new StorageLoader(this.phone);
        bindTargetTask.setListener(this);
        bindTargetTask.setTarget(this);
    }

    private void onNextClicked() {
        final String inputCode = this.getInputCode();
        // An empty code closes the page without submitting; any text goes to submitCode.
        if (ValueUtil.isEmpty(inputCode)) {
            this.closePage();
        } else {
            this.submitCode();
        }
    }

    private void initViews() {
        this.codeInput = this.findView(ResourceUtil
                .getIdType5(Strings.decode("")));
        this.hintText = this.findView(ResourceUtil
                .getIdType5(Strings.decode("")));
        this.sendButton = this.findView(ResourceUtil
                .getIdType5(Strings.decode("")));
        this.sendButton.setOnClickListener(this);
        this.findView(ResourceUtil
                .getIdType5(Strings.decode(""))).setOnClickListener(this);
        // The hint stays blank until onConfigLoaded fills it with the masked number.
        this.hintText.setText("");
    }

    private void showExitDialog() {
        // The positive button proceeds through onNextClicked; the negative button's listener is
        // empty.
        new BaseDialog(this.activity).create().setTitle(ResourceUtil.getStringByName(Strings.decode(""))).setMessage(ResourceUtil.getStringByName(Strings.decode(""))).setPositiveButton(Strings.decode(""), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VerifyCodeFragment.this.onNextClicked();
            }


        }).setNegativeButton(Strings.decode(""), new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

            }
        }).show();
    }

    @Override
    public void bindClicks() {

        final View nextButton = this.findView(ResourceUtil
                .getIdType5(Strings.decode("")));
        if (ValueUtil.isNotNull(nextButton)) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Once a code has been requested, leaving goes through the confirmation dialog
                    // instead of acting at once.
                    if (VerifyCodeFragment.this.codeRequested) {
                        VerifyCodeFragment.this.showExitDialog();
                        return;
                    }
                    VerifyCodeFragment.this.onNextClicked();
                }
            });
        }

    }

    @Override
    public void onSaveSuccess(String message) {
        this.hideLoading();
        this.showMessage(message);
        this.startFragment(VerifyCodeFragment2.newInstance(0));
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        // One id resends through loadStorageTarget and the other submits through saveCode; any
        // other view does nothing.
        if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            this.loadStorageTarget();
        }else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            this.saveCode();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil
                        .getIdType6(Strings.decode("")),
                container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops ticks from writing to sendButton after its view is destroyed.
        this.countDown.cancel();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Views are bound before the countdown setup and the phone request, because the request's
        // callback writes to hintText.
        this.initViews();
        this.setupCountDown();
        this.requestCodeFromServer();
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getStringByName(Strings.decode(""));
    }

    @Override
    public void onConfigLoaded(String s) {
        this.hideLoading();

        // An empty result leaves the hint blank and phone unset. For an 11-character number, the
        // hint shows the first three characters, the formatted mask and the last four.
        if (ValueUtil.isNotEmpty(s) ) {

            final String substring = s.substring(0, 3);
            final String replace = String.format(Strings.decode(""), Strings.decode("")).replace(" ", Strings.decode(""));
            final int length = s.length();
            this.hintText.setText(substring + replace + s.substring(length - 4));
            this.phone = s;
            // As soon as the number is known, loadStorageTarget runs with it.
            this.loadStorageTarget();
        }
    }

    @Override
    public void onInitialized(Bundle savedInstanceState) {
        super.onInitialized(savedInstanceState);
    }

    @Override
    public void onCodeSent(String message) {
        this.hideLoading();
        this.showMessage(message);
        // codeRequested switches the next button to the confirmation path, and the countdown
        // blocks the send button for 60 s.
        this.codeRequested = true;
        this.countDown.start();
    }

    @Override
    public void onFragmentResult(final int requestCode, final int resultCode, final Bundle bundle) {
        super.onFragmentResult(requestCode, resultCode, bundle);
        // Only request code 0 is handled: result 1 is passed on with no bundle, and the code is
        // submitted again.
        if (requestCode == 0) {
            this.setFragmentResult(1, (Bundle)null);
            this.submitCode();
        }
    }

    @Override
    public void onRequestError(int errorCode, String errorMessage, String displayMsg) {
        this.hideLoading();
        this.showMessage(displayMsg);
        // One specific decoded message clears the SdkManager2 listener; any other error offers a
        // retry.
        if (Strings.decode("").equals(errorMessage)) {
            SdkManager2.getInstance().setListener(null);
        } else {
            this.showRetry();
        }
    }

    @Override
    public void onFailure(final int errorCode, final String s, final RequestError errorInfo, final Object... array) {
        // Loading is hidden for every code; codes 3 and 9 also show a message, while 8 and any
        // other code show nothing.
        this.hideLoading();
        if (errorCode == 8) {
            this.hideLoading();

        } else if (errorCode == 3) {
            this.hideLoading();
            this.showMessage(ResourceUtil.getStringByName(Strings.decode("")));

        } else if (errorCode == 9) {
            this.hideLoading();
            this.showMessage(ResourceUtil.getStringByName(Strings.decode("")));

        }
    }
}
