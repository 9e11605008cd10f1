/*
 * Runs a phone verification screen where the user types a phone number and a code. The send button
 * builds a StorageLoader for the typed phone, and the next button hands phone and code to a
 * StorageWriter, with this fragment as callback for both. onCodeSent sets codeSent and starts a 60
 * s countdown that keeps the send button disabled. onWriteSuccess then acts on pageType, which
 * newInstance stores in the arguments and onCreate reads before onViewCreated builds the views.
 */
package app.verify.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import sdk.http.core.RequestTask;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.ui.dialog.BaseDialog;
import app.web.fragment.AuthBaseFragment;
import sdk.game.platform.core.ui.account.auth.AuthConstants;
import app.sdk.core.SdkManager2;
import sdk.game.platform.core.manager.feature.presenter.StorageLoader;
import sdk.game.platform.core.manager.feature.presenter.StorageWriter;
import app.sdk.core.UserSession;
import app.sdk.main.listener.MessageListener;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ResourceUtil;

public class VerifyCodeFragment2 extends AuthBaseFragment implements View.OnClickListener, StorageWriter.StorageCallback, StorageLoader.LoadCallback {
    private EditText phoneInput;
    private EditText codeInput;
    private Button sendCodeButton;
    /**
     * Set to true only in onCodeSent and never reset; once true, the next-button listener from
     * bindClicks shows the confirm dialog first.
     */
    private boolean codeSent = false;
    /**
     * Captured in saveCredentials, so onWriteSuccess deletes the user for the number actually
     * submitted even if the field was edited afterwards.
     */
    private String phoneNumber;
    /**
     * Stays 0 when no arguments exist; 0 and 1 pick distinct success flows, and any other value
     * only changes the title.
     */
    private int pageType;

    private void readArguments() {
        Bundle arguments = getArguments();
        if (ValueUtil.isNotNull(arguments)) {
            // A missing key also yields the default 0.
            this.pageType = arguments.getInt(Strings.decode(""), 0);
        }
    }

    private void saveCredentials() {
        phoneNumber = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        StorageWriter writer = new StorageWriter(phoneNumber, code);
        writer.setCallback(this);
        // The fragment is passed both as callback and as the write argument.
        writer.write(this);
    }
    private void requestCode() {
        String phone = phoneInput.getText().toString();
        // The loader is only built and wired here with this fragment as callback and target.
        StorageLoader storageLoader = new StorageLoader(phone);
        storageLoader.setCallback(this);
        storageLoader.setTarget(this);
    }

    private void showConfirmDialog() {
        new BaseDialog(activity)
                .builder()
                .setTitle(ResourceUtil.getString(Strings.decode("")))
                .setMessage(ResourceUtil.getString(Strings.decode("")))
                .setPositiveButton(Strings.decode(""), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onNextClick();
                    }
                })
                .setNegativeButton(Strings.decode(""), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
    }

    private void onNextClick() {
        // Empty input shows a tip and stops; otherwise proceedNext runs.
        if (ValueUtil.isEmpty(getInputText())) {
            showEmptyInputTip();
        } else {
            proceedNext();
        }
    }

    private void initView() {
        // Page type 0 hides a layout that other page types keep.
        if (pageType == 0) {
            View nameLayout = findView(ResourceUtil.getViewId(Strings.decode("")));
            if (nameLayout != null) {
                nameLayout.setVisibility(View.GONE);
            }
        }

        phoneInput = (EditText) findView(ResourceUtil.getViewId(Strings.decode("")));
        codeInput = (EditText) findView(ResourceUtil.getViewId(Strings.decode("")));
        sendCodeButton = (Button) findView(ResourceUtil.getViewId(Strings.decode("")));
        // The send button is dereferenced without a null check, so the layout must contain it.
        sendCodeButton.setOnClickListener(this);

        View nextBtn = findView(ResourceUtil.getViewId(Strings.decode("")));
        if (nextBtn != null) {
            nextBtn.setOnClickListener(this);
        }

    }

    @Override
    public void bindClicks() {
        View nextBtn = findView(ResourceUtil.getViewId(Strings.decode("")));
        if (ValueUtil.isNotNull(nextBtn)) {
            // This listener replaces any listener set on the same view earlier, so which handler
            // wins depends on whether bindClicks runs after initView.
            nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (codeSent) {
                        showConfirmDialog();
                    } else {
                        onNextClick();
                    }
                }
            });
        }
    }



    @Override
    public void onWriteSuccess(String message) {
        hideLoading();
        showMessage(message);
        // Type 0 moves to step 1 and continues; type 1 finishes the login flow; other types only
        // show the message.
        if (pageType == 0) {
            navigateTo(1, (Bundle) null);
            proceedNext();
        }
        else if (pageType == 1) {
            Intent intent = new Intent(AuthConstants.ACTION_LOGIN_SUCCESS);
            Context context = this.getContext();
            // Falls back to the application context when the fragment is detached, so the
            // broadcast can still be sent.
            if (context == null) {
                context = AppContext.getAppContext();
            }
            // The stored user is removed before the login-success broadcast and the jump to
            // PhoneHintFragment.
            UserSession.getInstance().deleteUser(phoneNumber);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            jumpTo(PhoneHintFragment.class, true);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Dispatches by resolved view id: one id requests a code, the other saves the credentials.
        if (id == ResourceUtil.getViewId(Strings.decode(""))) {
            requestCode();
        } else if (id == ResourceUtil.getViewId(Strings.decode(""))) {
            saveCredentials();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(Strings.decode("")), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops pending ticks so they don't touch the button once its view is gone.
        countDownTimer.cancel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }
    // 60 s cooldown before the send button is enabled again
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onFinish() {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(ResourceUtil.getString(Strings.decode("")));
            // Cancelling after the last tick leaves the timer idle until onCodeSent starts it
            // again.
            this.cancel();
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // The seconds shown use integer division, e.g. 42,800 ms left gives 42.
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(ResourceUtil.getString(Strings.decode(""), millisUntilFinished / 1000));
        }
    };

    @Override
    public String getTitle() {
        // Each page type maps to its own title resource, with a third for any other value.
        if (pageType == 0) {
            return ResourceUtil.getString(Strings.decode(""));
        }
        else if (pageType == 1) {
            return ResourceUtil.getString(Strings.decode(""));
        }else {
            return ResourceUtil.getString(Strings.decode(""));
        }
    }

    @Override
    public void onCodeSent(String message) {
        hideLoading();
        showMessage(message);
        codeSent = true;
        // Starting again restarts the 60 s cooldown from the full duration.
        countDownTimer.start();
    }

    public static VerifyCodeFragment2 newInstance(int pageType) {
        Bundle args = new Bundle();
        // Uses the same key readArguments reads, so the value survives fragment re-creation
        // through the arguments Bundle.
        args.putInt(Strings.decode(""), pageType);
        VerifyCodeFragment2 fragment = new VerifyCodeFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRequestError(int errorCode, String errorType, String errorMessage) {
        hideLoading();
        showMessage(errorMessage);
        // Only for the matching error type, a null listener is passed to removeListener after the
        // message is shown.
        if (Strings.decode("").equals(errorType)) {
            SdkManager2.getInstance().removeListener((MessageListener) null);
        }
    }
    @Override
    public void onFailure(int code, String message, RequestTask loop, Object... objs) {
        hideLoading();
        // Codes 3 and 6 get specific messages; any other code just hides the loading indicator.
        if(code == 3){
            showMessage(ResourceUtil.getString(Strings.decode("")));
        }else if(code == 6){
            showMessage(ResourceUtil.getString(Strings.decode("")));
        }
    }

}
