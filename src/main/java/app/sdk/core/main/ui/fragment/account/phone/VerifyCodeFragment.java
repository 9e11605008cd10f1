/*
 * Runs the code-verification step for the user's phone. When the view is created it binds views,
 * calls initState and starts a ConfigLoadTask through requestCode. onPhoneLoaded masks and stores
 * the number and sends a code through StorageLoader. onCodeSent starts a 60-second countdown on
 * the send button, and the verify view submits the typed code with the stored number through
 * StoragePermissionTask. The task callbacks hide the loading indicator and report messages. A
 * successful check opens VerifyCodeFragment2, and a result with request code 0 passes result 1
 * back and closes this screen.
 */
package app.sdk.core.main.ui.fragment.account.phone;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.sdk.core.SdkManager2;
import app.sdk.main.Strings;
import app.ui.dialog.DialogBuilder;
import app.web.fragment.AuthBaseFragment;
import app.base.error.RequestError;
import sdk.game.platform.core.manager.feature.presenter.ConfigLoadTask;
import sdk.game.platform.core.manager.feature.presenter.StorageLoader;
import sdk.game.platform.core.manager.feature.presenter.StoragePermissionTask;
import app.sdk.main.listener.ResultListener;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;

public class VerifyCodeFragment extends AuthBaseFragment implements View.OnClickListener,
        StoragePermissionTask.StorageListener, ConfigLoadTask.ConfigLoadListener, StorageLoader.LoadCallback {

    private EditText codeEdit;
    private Button sendCodeButton;
    private TextView phoneText;
    private String phone; // 手机号
    private boolean hasSentCode = false;  // 标记是否已经发送过验证码
    // 60秒倒计时，每秒更新发送按钮
    CountDownTimer countDownTimer = new CountDownTimer(60000L, 1000L) {
        @Override
        public void onFinish() {
            // Sending is enabled again once the 60 seconds have run out, and the button label is
            // reset.
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(ResourceUtil.getStringByName(Strings.decode("")));
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setEnabled(false);
            // millisUntilFinished / 1000 truncates, so 45,600 ms left shows 45. The button stays
            // disabled on every tick.
            sendCodeButton.setText(ResourceUtil.getStringByName(Strings.decode(""), millisUntilFinished / 1000L));
        }
    };

    public static VerifyCodeFragment newInstance() {
        Bundle args = new Bundle();
        VerifyCodeFragment fragment = new VerifyCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void verifyCode() {
        // Sends the code as currently typed together with the phone field, which is set only in
        // onPhoneLoaded.
        StoragePermissionTask task = new StoragePermissionTask(codeEdit.getText().toString(), phone);
        task.setListener(this);
        task.save(this);
    }

    private void requestCode() {
        ConfigLoadTask task = new ConfigLoadTask();
        task.setListener(this);
        task.setData(this);
    }

    private void sendCode() {
        // Passes the stored phone field. This fragment is both listener and target, so the loader
        // reports back through this fragment's own callbacks.
        StorageLoader loader = new StorageLoader(phone);
        loader.setListener(this);
        loader.setTarget(this);
    }

    // 未缓存手机号时进入下一步，否则返回
    private void onSendClicked() {
        if (ValueUtil.isNull(getCachedPhone())) {
            goToNext();
        } else {
            goBack();
        }
    }

    private void initViews() {
        codeEdit = (EditText) findView(ResourceUtil.getIdByName(Strings.decode("")));
        phoneText = (TextView) findView(ResourceUtil.getIdByName(Strings.decode("")));
        sendCodeButton = (Button) findView(ResourceUtil.getIdByName(Strings.decode("")));
        sendCodeButton.setOnClickListener(this);

        // This second view shares onClick with the send button, and onClick tells the two apart by
        // resource id.
        findView(ResourceUtil.getIdByName(Strings.decode(""))).setOnClickListener(this);

        // The phone label stays blank until onPhoneLoaded fills it with the masked number.
        phoneText.setText("");
    }

    private void showConfirmDialog() {
        // Asks for confirmation before leaving. Only the positive button runs onSendClicked; the
        // negative listener does nothing.
        new DialogBuilder(activity)
                .build()
                .setMessage(ResourceUtil.getStringByName(Strings.decode("")))
                .setTitle(ResourceUtil.getStringByName(Strings.decode("")))
                .setPositiveButtonAndDismiss(Strings.decode(""), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onSendClicked();
                    }

                })
                .setNegativeButton(Strings.decode(""),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }

                        })
                .show();
    }

    @Override
    public void bindClicks() {
        // The back area may be absent from the layout, so the listener is attached only when the
        // view exists.
        View backClickArea = findView(ResourceUtil.getIdByName(Strings.decode("")));
        if (ValueUtil.isNotNull(backClickArea)) {
            backClickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving goes straight through onSendClicked until onCodeSent has set
                    // hasSentCode; after that the user must confirm first.
                    if (hasSentCode) {
                        showConfirmDialog();
                    } else {
                        onSendClicked();
                    }
                }
            });
        }
    }

    @Override
    public void onVerifySuccess(String message) {
        hideLoading();
        showMessage(message);
        VerifyCodeFragment2 fragment = VerifyCodeFragment2.newInstance(0);
        startFragment(fragment);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ResourceUtil.getIdByName(Strings.decode(""))) {
            sendCode();
        } else if (id == ResourceUtil.getIdByName(Strings.decode(""))) {
            verifyCode();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutByName(Strings.decode("")), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so onTick and onFinish no longer write to sendCodeButton once the
        // view is gone.
        countDownTimer.cancel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initState();
        // Views are bound before requestCode starts loading, because onPhoneLoaded and the
        // countdown write to phoneText and sendCodeButton.
        requestCode();
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getStringByName(Strings.decode(""));
    }

    @Override
    public void onPhoneLoaded(String data) {
        hideLoading();
        if (ValueUtil.isNotEmpty(data)) {
            int length = data.length();
            // Keeps the first three and last four characters, e.g. 13812345678 gives 138 and 5678.
            // The middle part is built by formatting one constant into another and replacing its
            // spaces.
            String firstPart = data.substring(0, 3);
            String middlePart = String.format(Strings.decode(""), Strings.decode("")).replace(" ", Strings.decode(""));
            String lastPart = data.substring(length - 4);
            phoneText.setText(firstPart + middlePart + lastPart);
            phone = data; // 保存电话号码
            // The code is sent as soon as the number is known, without a tap from the user.
            sendCode();
        }
    }

    @Override
    public void onCodeSent(String message) {
        hideLoading();
        showMessage(message);
        hasSentCode = true;
        countDownTimer.start();
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle result) {
        super.onFragmentResult(requestCode, resultCode, result);
        // Only request code 0 is handled: it reports result 1 with no data to the previous screen
        // and pops this one.
        if (requestCode == 0) {
            setFragmentResult(1, (Bundle) null);
            goBack();
        }
    }

    @Override
    public void onFailure(int errorCode, String reason, String desc) {
        hideLoading();
        showMessage(desc);

        // A reason matching this constant starts SdkManager2's login again with no listener; any
        // other reason shows the failure view.
        if (Strings.decode("").equals(reason)) {
            SdkManager2.getInstance().login((ResultListener) null);
        } else {
            showFailure();
        }
    }

    @Override
    public void onEvent(int eventId, String moduleName, RequestError errorType, Object... args) {
        hideLoading();
        // hideLoading has already run above. Ids 3 and 9 also show a resource message, while 8 and
        // any other id do nothing more.
        if (eventId == 8) {
            hideLoading();
        } else if (eventId == 3) {
            hideLoading();
            showMessage(ResourceUtil.getStringByName(Strings.decode("")));
        } else if (eventId == 9) {
            hideLoading();
            showMessage(ResourceUtil.getStringByName(Strings.decode("")));
        }
    }

    @Override
    public void onSaveFailed(String message) {
        hideLoading();
        showMessage(message);
    }

}
