/*
 * Shows the current user's phone number with its middle hidden, and opens VerifyCodeFragment when
 * the registered button is clicked.
 */
package app.verify.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.sdk.core.UserSession;
import app.sdk.main.Strings;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ResourceUtil;
import app.web.fragment.AuthBaseFragment;

public class PhoneHintFragment extends AuthBaseFragment implements View.OnClickListener {
    private TextView phoneText;

    public static PhoneHintFragment newInstance() {
        Bundle args = new Bundle();

        PhoneHintFragment fragment = new PhoneHintFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        this.phoneText = (TextView) this.findView(ResourceUtil
                .getIdType5(Strings.decode("")));
        // Expects the session to hold user info, since getPhone is called on it directly; the
        // masked number follows a decoded prefix.
        this.phoneText.setText(Strings.decode("") + this.maskPhone(UserSession.UserInfoHolder.getInstance().getUserInfo().getPhone()));
        this.findView(ResourceUtil
                .getIdType5(Strings.decode(""))).setOnClickListener(this);
    }

    /**
     * Keeps the first three and last four characters around a decoded mask, so an 11-digit number
     * loses its middle four; an empty or null phone gives an empty string.
     */
    private String maskPhone(final String s) {
        if (ValueUtil.isNotEmpty(s)) {
            return s.substring(0, 3) + Strings.decode("") + s.substring(s.length() - 4);
        }
        return "";
    }

    @Override
    public void onClick(final View view) {
        // Does not check which view was clicked; only one view gets this listener.
        this.startFragment(VerifyCodeFragment.newInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil
                        .getIdType6(Strings.decode("")),
                container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initView();
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getStringByName(Strings.decode(""));
    }
}
