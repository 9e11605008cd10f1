/*
 * Lets the user change their password by entering the old one, the new one and a confirmation. A
 * click on the next button reads the three fields and hands them to a PasswordChangeTask, with
 * this fragment as its listener. Success shows the response message and closes the page. A failure
 * shows the error text, and one particular error code starts a new login. onEvent shows a fixed
 * string.
 */
package app.sdk.core.main.ui.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import sdk.base.core.utils.ResourceUtil;
import app.base.error.RequestError;
import app.sdk.main.Strings;
import app.sdk.main.listener.ResultListener;
import app.sdk.core.SdkManager2;
import sdk.game.platform.core.manager.feature.presenter.PasswordChangeTask;
import app.web.fragment.AuthBaseFragment;

/**
 *    描述：密码修改
 */
public class ChangePasswordFragment extends AuthBaseFragment implements
         View.OnClickListener, PasswordChangeTask.PasswordChangeListener {

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    public static ChangePasswordFragment newInstance() {
        Bundle args = new Bundle();
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(Strings.decode("")),
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        oldPasswordInput = (EditText) findView(ResourceUtil.getViewId(Strings.decode("")));
        newPasswordInput = (EditText) findView(ResourceUtil.getViewId(Strings.decode("")));
        confirmPasswordInput = (EditText) findView(ResourceUtil.getViewId(Strings.decode("")));

        // The next button is optional in the layout, so the listener is attached only when the
        // view exists.
        View nextBtn = findView(ResourceUtil.getViewId(Strings.decode("")));
        if (nextBtn != null) {
            nextBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getViewId(Strings.decode(""))) {
            submit();
        }
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getStringByName(Strings.decode(""));
    }

    private void submit() {
        // The field contents are read exactly as typed; no check for empty or mismatched values is
        // made here before they reach the task.
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();

        PasswordChangeTask changeTask = new PasswordChangeTask(oldPassword, newPassword, confirmPassword);
        changeTask.setListener(this);
        // The fragment is handed to the task, and results arrive through onPasswordChanged,
        // onFailure or onEvent.
        changeTask.setData(this);
    }

    /********** sdk impl ********/

    @Override
    public void onPasswordChanged(String respondMsg) {
        hideLoading();
        // showError is also used to show the server's success message before the page finishes.
        showError(respondMsg);
        finishPage();

    }

    @Override
    public void onFailure(int requestId, String errCode, String errorMsg) {
        hideLoading();
        showError(errorMsg);

        // Only this one error code starts a fresh login, and no listener is passed, so the result
        // of that login is not delivered back to this fragment. Other codes just show the error
        // and keep the page open.
        if (Strings.decode("").equals(errCode)) {

            SdkManager2.getInstance().login((ResultListener) null);
        }

    }

    @Override
    public void onEvent(int requestId, String statusCode, RequestError errorType, Object... args) {
        hideLoading();
        // Event callbacks show a fixed message instead of the server text.
        showError(ResourceUtil.getStringByName(Strings.decode("")));
    }

}
