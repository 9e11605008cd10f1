/*
 * Registration form. On submit it disables the button and passes both text fields and the policy
 * checkbox state to an AccountRequest, which answers through the AccountView callbacks. Every
 * result callback except onToken and onUserInfoLoaded re-enables the button; onSkipped does so
 * only when there is no policy view. Failures may clear phoneEdit. A successful registration
 * reports the event, clears the stored key and moves on to RealNameFragment. The presenter is
 * created after the views in onViewCreated and detached in onDestroyView.
 */
package app.sdk.core.main.ui.fragment.account.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.entity.UserInfoData;
import com.zenranor.android.sdk.entity.UserRegister;
import com.zenranor.android.sdk.view.service.policy.RegisterServicePolicyView;
import com.zenranor.android.sdk.view.service.policy.ServicePolicyView;
import com.zenranor.android.sdk.view.span.HighlightText;

import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;
import app.base.error.RequestError;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.android.main.util.LocalStore;
import app.sdk.core.SdkManager2;
import sdk.game.platform.core.manager.feature.presenter.AccountRequest;
import app.web.fragment.AuthBaseFragment;
import app.web.fragment.WebViewFragment;

public class RegisterFragment2 extends AuthBaseFragment implements View.OnClickListener,
        AccountRequest.AccountView, ServicePolicyView.WarnAnimationListener {

    private EditText passwordEdit;

    private EditText phoneEdit;

    /**
     * Disabled on each submit so repeated taps send nothing until a callback re-enables it.
     */
    private View submitButton;

    private RegisterServicePolicyView policyView;

    private AccountRequest accountPresenter;

    @Override
    public String getTitle() {
        return ResourceUtil.getStringByName(Strings.decode(""));
    }

    /**
     * The styled text is built from two string resources and two color resources and applied to
     * highlightTxt before the input views are looked up.
     */
    private void initViews() {
        initBaseViews();

        TextView highlightTxt = findView(ResourceUtil.getIdType5(Strings.decode("")));

        final String baseText = ResourceUtil.getStringByName(Strings.decode(""));

        final String highlightedText = ResourceUtil.getStringByName(Strings.decode(""));

        final HighlightText highlight = HighlightText.create(AppContext.getContext(), baseText)
                .setForegroundColorRes(ResourceUtil.getIdType2(Strings.decode("")))
                .highlight(highlightedText)
                .setForegroundColorRes(ResourceUtil.getIdType2(Strings.decode("")));

        highlight.applyTo(highlightTxt);
        highlightTxt.setText(highlight);

        this.phoneEdit = findView(ResourceUtil.getIdType5(Strings.decode("")));

        this.passwordEdit = findView(ResourceUtil.getIdType5(Strings.decode("")));

        this.submitButton = findView(ResourceUtil.getIdType5(Strings.decode("")));

        this.submitButton.setEnabled(true);

        this.submitButton.setOnClickListener(this);

        this.policyView = findView(ResourceUtil.getIdType5(Strings.decode("")));

        // Child clicks on the policy view land in onClick, which tells the agreement and privacy
        // links apart by resource id.
        this.policyView.setChildClickListener(this);

        this.policyView.setWarnAnimationListener(this);
    }

    /**
     * The fragment is handed to the presenter both in the constructor and through setValue. Only
     * the setValue link is undone in onDestroyView. startLogin runs last, after initViews has
     * bound the views its callbacks use.
     */
    private void initPresenter() {
        this.accountPresenter = new AccountRequest(this);

        this.accountPresenter.setValue(this);

        this.accountPresenter.startLogin(this);
    }

    public static RegisterFragment2 newInstance() {

        Bundle args = new Bundle();

        RegisterFragment2 fragment = new RegisterFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With a policy view present, the button stays disabled here and is re-enabled later by
     * onWarnFinished.
     */
    @Override
    public void onSkipped() {
        if (this.policyView != null) {
            this.policyView.verifyPolicy();
        } else {
            this.submitButton.setEnabled(true);
        }
    }

    @Override
    public void onToken(String token) {
        hideLoading();

        // A blank token leaves whatever is already in phoneEdit.
        if (ValueUtil.isNotBlankText(token)) {
            this.phoneEdit.setText(token);
        }
    }

    @Override
    public void onUserInfoLoaded(final UserInfoData userInfoData, final String token) {

    }

    @Override
    public void onError(String message) {
        // Unlike onFailure, this keeps phoneEdit's text and hands the message to the base class.
        super.onRequestError(message);

        this.submitButton.setEnabled(true);
    }

    @Override
    public void onFailure(int code, String message, String desc) {
        hideLoading();

        this.submitButton.setEnabled(true);

        this.phoneEdit.setText("");

        // desc is shown rather than message.
        showMessage(desc);
    }

    @Override
    public void onEvent(int code, String message, RequestError apiError, Object... args) {
        hideLoading();

        this.submitButton.setEnabled(true);

        // Only code 2 shows a message and clears phoneEdit. Any other code just hides loading and
        // re-enables the button.
        if (code == 2) {
            showMessage(Strings.decode(""));
            this.phoneEdit.setText("");
        }
    }

    @Override
    public void onRegistered(final UserRegister data) {
        SdkManager2.getInstance().getReportManager().reportRegister();

        LocalStore.clearStoredKey();

        hideLoading();

        this.submitButton.setEnabled(true);

        final int registerCount = data.getRegisterCount();

        // The phone text is read at navigation time, together with the register count from the
        // response.
        startFragment(RealNameFragment.newInstance(this.phoneEdit.getText().toString(),
                registerCount, data),false);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        // Ids are resolved by name on every click and compared in order: submit, then the
        // agreement link, then the privacy link.
        if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            this.submitButton.setEnabled(false);

            boolean agreePolicy = false;

            if (this.policyView != null) {
                // agreePolicy stays false when there is no policy view.
                agreePolicy = this.policyView.isPolicyChecked();
            }

            this.accountPresenter.login(this.phoneEdit.getText().toString(),
                    this.passwordEdit.getText().toString(),
                    agreePolicy);
        } else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            // Both links open WebViewFragment with the same arguments except the page type.
            startFragment(WebViewFragment.newInstance("", SessionConstants.PageType.agreementPage,
                    6, 0L));
        } else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            startFragment(WebViewFragment.newInstance("", SessionConstants.PageType.privacyPage,
                    6, 0L));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getIdType6(Strings.decode("")),
                container,
                false);
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed before initPresenter ran. Clearing setValue first
        // stops late callbacks from reaching this fragment after its views are gone.
        if (this.accountPresenter != null) {
            this.accountPresenter.setValue(null);

            this.accountPresenter = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // The presenter is created only after initViews, since its callbacks touch phoneEdit and
        // submitButton.
        initPresenter();
    }

    @Override
    public void onWarnFinished() {
        // Guarded because the warn animation may finish before initViews has set submitButton.
        if (this.submitButton != null) {
            this.submitButton.setEnabled(true);
        }
    }
}
