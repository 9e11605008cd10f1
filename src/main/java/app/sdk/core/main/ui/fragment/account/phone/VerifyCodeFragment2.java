/*
 * Phone verification-code screen. The resend button asks StorageLoader for a code for the entered
 * phone, and submit sends phone and code through StorageWriter. Results come back here as
 * callbacks. onCodeSent marks the code as sent and starts a 60-second resend countdown. onSuccess
 * acts on the type taken from the arguments, while onFailure and onEvent report errors. The type
 * also picks the title and whether the bottom button shows.
 */
package app.sdk.core.main.ui.fragment.account.phone;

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

import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;
import app.base.error.RequestError;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.main.listener.ResultListener;
import app.sdk.core.SdkManager2;
import app.database.helper.UserManager;
import sdk.game.platform.core.manager.feature.presenter.StorageLoader;
import sdk.game.platform.core.manager.feature.presenter.StorageWriter;
import app.ui.dialog.DialogBuilder;
import app.web.fragment.AuthBaseFragment;
import app.sdk.core.main.ui.fragment.user.WebFragment;

public class VerifyCodeFragment2 extends AuthBaseFragment implements View.OnClickListener, StorageWriter.StorageCallback, StorageLoader.LoadCallback {

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button resendButton;
    /**
     * 倒计时结束之前, 不能再次收取验证码.
     */
    private final static long TIMER = 60_000L;

    /**
     * Started by onCodeSent and cancelled in onDestroyView, so it does not write to views that are
     * gone. Each tick shows l / 1000 seconds; for example, 42999 ms shows 42.
     */
    CountDownTimer timer = new CountDownTimer(TIMER, 1000) {
        @Override
        public void onTick(long l) {
            resendButton.setEnabled(false);
            resendButton.setText(ResourceUtil.getStringByName(Strings.decode(""), l / 1000));
        }

        @Override
        public void onFinish() {
            resendButton.setEnabled(true);
            resendButton.setText(ResourceUtil.getStringByName(Strings.decode("")));
            cancel();
        }
    };

    /**
     * Saved in submitCode; onSuccess uses it to delete that stored user when type is 1.
     */
    private String phoneNumber;
    /**
     * Set by onCodeSent and not reset in this class. Once true, the next-step button asks through
     * a dialog before going on.
     */
    private boolean codeSent = false;
    /**
     * Defaults to 0 when the argument is missing. Values 0 and 1 have their own title and success
     * path; any other value gets the third title and no success action.
     */
    private int type;

    private void readArguments() {
        Bundle bundle = getArguments();
        if (ValueUtil.isNotNull(bundle)) {
            type = bundle.getInt(Strings.decode(""), 0);
        }
    }

    public static VerifyCodeFragment2 newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(Strings.decode(""), type);

        VerifyCodeFragment2 fragment = new VerifyCodeFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getIdType6(Strings.decode("")), container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Type 0 hides the bottom button, when the layout has one.
        if (type == 0) {
            View bottomBtn = findView(ResourceUtil.getId(Strings.decode("")));
            if (bottomBtn != null) {
                bottomBtn.setVisibility(View.GONE);
            }
        }
        phoneEdit = (EditText) findView(ResourceUtil.getId(Strings.decode("")));
        codeEdit = (EditText) findView(ResourceUtil.getId(Strings.decode("")));
        // The resend button is used without a null check, so the layout must contain it; the
        // submit view is optional.
        resendButton = (Button) findView(ResourceUtil.getId(Strings.decode("")));
        resendButton.setOnClickListener(this);
        View submitBtn = findView(ResourceUtil.getId(Strings.decode("")));
        if (submitBtn != null) {
            submitBtn.setOnClickListener(this);
        }
    }

    @Override
    public String getTitle() {
        if (type == 0)
            return ResourceUtil.getStringByName(Strings.decode(""));
        else if (type == 1)
            return ResourceUtil.getStringByName(Strings.decode(""));
        else
            return ResourceUtil.getStringByName(Strings.decode(""));
    }

    @Override
    public void bindClicks() {
        View nextStep = findView(ResourceUtil.getId(Strings.decode("")));
        if (ValueUtil.isNotNull(nextStep)) {
            nextStep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After a code has been sent, the user confirms in a dialog before the step
                    // proceeds.
                    if (codeSent) {
                        showResendDialog();
                    } else {
                        submitOrSendCode();
                    }
                }
            });
        }
    }

    private void showResendDialog() {
        // The positive button dismisses the dialog and runs submitOrSendCode. The negative handler
        // has no action of its own.
        new DialogBuilder(activity).build()
                .setMessage(ResourceUtil.getStringByName(Strings.decode("")))
                .setTitle(ResourceUtil.getStringByName(Strings.decode("")))
                .setPositiveButtonAndDismiss(Strings.decode(""),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitOrSendCode();
                            }
                        })
                .setNegativeButton(Strings.decode(""), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    private void submitOrSendCode() {
        // Finishes the step when ValueUtil.isNull reports the phone input as null; otherwise it
        // pops this fragment.
        if (ValueUtil.isNull(getPhoneInput())) {
            finishStep();
        } else {
            popFragment();
        }
    }

    private void requestVerifyCode() {
        String phone = phoneEdit.getText().toString();
        // The loader gets the phone text, with this fragment as both callback and target.
        StorageLoader loader = new StorageLoader(phone);
        loader.setCallback(this);
        loader.setTarget(this);
    }

    private void submitCode() {
        phoneNumber = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        StorageWriter writer = new StorageWriter(phoneNumber, code);
        writer.setCallback(this);
        // The writer reports back through onSuccess or onFailure on this fragment.
        writer.write(this);
    }

    @Override
    public void onSuccess(String message) {
        hideLoading();
        showMessage(message);
        // Type 0 returns result 1 and pops back. Type 1 closes any open web page through a local
        // broadcast, deletes the stored user for the submitted phone, and switches to
        // PhoneFragment.
        if (type == 0) {
            setResult(1, null);
            popFragment();
        } else if (type == 1) {
            Intent intent = new Intent(WebFragment.ACTION_CLOSE_WEB);
            Context context = getContext();
            if (context == null)
                context = AppContext.getContext();
            UserManager.getInstance().deleteUser(phoneNumber);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            switchFragment(PhoneFragment.class, true);
        }
    }

    @Override
    public void onFailure(int errorCode, String function, String message) {
        hideLoading();
        showMessage(message);
        // Only a failure from the matching function clears the SDK's result listener; other
        // failures only show the message.
        if (Strings.decode("").equals(function)) {
            SdkManager2.getInstance().setResultListener((ResultListener) null);
        }
    }

    @Override
    public void onCodeSent(String message) {
        hideLoading();
        showMessage(message);
        // Set before the timer starts, so the next-step dialog applies even while the countdown
        // runs.
        codeSent = true;
        timer.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getId(Strings.decode("")))
            requestVerifyCode();
        else if (id == ResourceUtil.getId(Strings.decode("")))
            submitCode();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timer.cancel();
    }

    @Override
    public void onEvent(int funcType, String func, RequestError eventType,
                        Object... args) {
        // Every event hides the loading view. Only function types 3 and 6 also show a message.
        hideLoading();
        if (funcType == 3) {
            showMessage(ResourceUtil.getStringByName(Strings.decode("")));
        } else if (funcType == 6) {
            showMessage(ResourceUtil.getStringByName(Strings.decode("")));
        }
    }
}
