/*
 * A registration screen that reads a name field, an ID card field and the checked state of a
 * policy view, and sends them to an AccountRequest presenter. onViewCreated first looks up and
 * wires the views, then builds the presenter with this fragment as its view. The presenter answers
 * through the callbacks below (onToken, onRegistered, onFailure, onEvent, onSkipped, showError).
 * The submit button is disabled on each submit click, and the callbacks are what re-enable it. A
 * successful registration hands off to RealNameFragment, and onDestroyView clears the presenter's
 * reference to this fragment.
 */
package llp.llpaoaal.pp.pp.oololo.oll.oapaoolo.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.entity.UserInfoData;
import com.zenranor.android.sdk.entity.UserRegister;
import com.zenranor.android.sdk.view.span.HighlightText;
import com.zenranor.android.sdk.view.service.policy.RegisterServicePolicyView;
import com.zenranor.android.sdk.view.service.policy.ServicePolicyView;

import app.net.request.SoftHolder;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ResourceUtil;
import app.base.error.RequestError;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.core.SdkManager2;
import sdk.game.platform.core.manager.feature.presenter.AccountRequest;
import app.sdk.core.main.event.RegisterEvents;
import app.sdk.main.Strings;
import app.web.fragment.AuthBaseFragment;
import app.web.fragment.WebViewFragment;

public class RegisterFragment2 extends AuthBaseFragment implements View.OnClickListener, AccountRequest.AccountView, ServicePolicyView.WarnAnimationListener {

    private EditText nameEdit;
    private EditText idCardEdit;
    private View submitButton;
    private RegisterServicePolicyView policyView;

    private AccountRequest accountPresenter;

    /**
     * Every lookup goes through findView, so this must run after onCreateView has inflated the
     * layout. It also fills the fields that onClick and the callbacks use, which is why
     * onViewCreated calls it before initPresenter.
     */
    private void setupViews() {
        initTitleBar();
        TextView protocolText = (TextView) findView(
                ResourceUtil.getIdType5(Strings.decode("")));
        String text = ResourceUtil.getStringByName(Strings.decode(""), new Object[0]);
        String textColor = ResourceUtil.getStringByName(Strings.decode(""), new Object[0]);
        // Two colour resources are chained around highlight(textColor): one is set before that
        // call and one after it. The result is passed to applyTo and is then also set as the
        // label's text.
        HighlightText highlight = HighlightText.create(
                AppContext.getContext(), text)
                .setForegroundColorRes(ResourceUtil.getIdType2(
                        Strings.decode("")))
                .highlight(textColor)
                .setForegroundColorRes(ResourceUtil.getIdType2(
                        Strings.decode("")));
        highlight.applyTo(protocolText);
        protocolText.setText(highlight);

        nameEdit = (EditText) findView(
                ResourceUtil.getIdType5(Strings.decode("")));
        idCardEdit = (EditText) findView(
                ResourceUtil.getIdType5(Strings.decode("")));
        submitButton = findView(
                ResourceUtil.getIdType5(Strings.decode("")));
        // The button starts enabled; onClick disables it, so a second submit cannot go out until a
        // presenter callback enables it again.
        submitButton.setEnabled(true);
        submitButton.setOnClickListener(this);

        policyView = (RegisterServicePolicyView) findView(
                ResourceUtil.getIdType5(Strings.decode("")));
        // The policy view routes its child clicks into onClick and reports the end of its warning
        // animation to onWarnFinished.
        policyView.setChildClickListener(this);
        policyView.setWarnAnimationListener(this);
    }

    /**
     * The order matters: the presenter is built, then setValue(this) stores the fragment in the
     * slot that onDestroyView later clears with null, and only then is startLogin called.
     */
    private void initPresenter() {
        accountPresenter = new AccountRequest(this);
        accountPresenter.setValue(this);
        accountPresenter.startLogin(this);
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getStringByName(Strings.decode(""), new Object[0]);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        initPresenter();
    }

    @Override
    public void onDestroyView() {
        // detach this view from the presenter before the view goes away
        SoftHolder presenter = this.accountPresenter;
        // The null check keeps a second onDestroyView from touching a presenter that is already
        // gone. Afterwards the field is null, so setValue(null) is sent at most once per
        // presenter.
        if (presenter != null) {
            presenter.setValue(null);
            this.accountPresenter = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View root = inflater.inflate(ResourceUtil.getIdType6(
                Strings.decode("")), container, false);
        return root;
    }

    /**
     * The bundle is empty, but setting it still means getArguments returns a bundle rather than
     * null.
     */
    public static RegisterFragment2 newInstance() {
        Bundle args = new Bundle();
        RegisterFragment2 fragment = new RegisterFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This is the submit branch. The policy flag falls back to false when there is no policy
        // view, and the raw text of both fields is passed to login unchecked.
        if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            submitButton.setEnabled(false);

            boolean checked = false;
            if (policyView != null) {
                checked = policyView.isPolicyChecked();
            }

            String name = nameEdit.getText().toString();
            String idCard = idCardEdit.getText().toString();
            accountPresenter.login(name, idCard, checked);
        } else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            String userServiceUrl = SessionConstants.Urls.USER_SERVICE;
            pp(WebViewFragment.newInstance("", userServiceUrl, 6, 0L));
        } else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            String privacyPolicyUrl = SessionConstants.Urls.PRIVACY_POLICY;
            pp(WebViewFragment.newInstance("", privacyPolicyUrl, 6, 0L));
        }
    }

    @Override
    public void onToken(String token) {
        hideLoading();

        // Only a token that ValueUtil.isNotEmpty accepts is copied into the name field. The submit
        // button is not re-enabled here.
        if (ValueUtil.isNotEmpty(token)) {
            nameEdit.setText(token);
        }
    }

    @Override
    public void showError(String error) {
        super.showError(error);
        submitButton.setEnabled(true);
    }

    @Override
    public void onSkipped() {
        // When a policy view exists, the button stays disabled here and is enabled later by
        // onWarnFinished, the listener registered in setupViews. With no policy view, it is
        // enabled at once.
        if (policyView != null) {
            policyView.verifyPolicy();
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onWarnFinished() {
        if (submitButton != null) {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onUserInfoLoaded(UserInfoData data, String userAccount) {

    }

    @Override
    public void onRegistered(UserRegister userRegister) {
        // The registration is reported and tracked before the UI is touched. RealNameFragment then
        // receives the name field's current text, the register count and the registration object,
        // and false is passed as pp's second argument.
        SdkManager2.getInstance().getReportManager().reportRegister();
        RegisterEvents.track();
        hideLoading();
        submitButton.setEnabled(true);

        int count = userRegister.getRegisterCount();
        pp(RealNameFragment.newInstance(nameEdit.getText().toString(), count,
                userRegister), false);
    }

    @Override
    public void onFailure(int eventType, String message, String extraMsg) {
        hideLoading();
        submitButton.setEnabled(true);

        // The name field is cleared, and the toast shows extraMsg rather than message.
        nameEdit.setText("");
        showToast(extraMsg);
    }

    @Override
    public void onEvent(int eventType, String requestId, RequestError exception, Object... args) {
        hideLoading();
        submitButton.setEnabled(true);

        // Only event type 2 shows a toast and clears the name field; every other type just hides
        // loading and re-enables submit.
        if (eventType == 2) {
            showToast(Strings.decode(""));
            nameEdit.setText("");
        }
    }
}
