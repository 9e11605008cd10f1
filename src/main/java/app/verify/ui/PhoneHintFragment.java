package app.verify.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.sdk.core.UserSession;
import app.sdk.main.Strings;
import app.util.CheckUtils;
import app.util.ResourceUtils;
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
        this.phoneText = (TextView) this.findView(ResourceUtils
                .getIdType5(Strings.decode("")));
        this.phoneText.setText(Strings.decode("") + this.maskPhone(UserSession.UserInfoHolder.getInstance().getUserInfo().getPhone()));
        this.findView(ResourceUtils
                .getIdType5(Strings.decode(""))).setOnClickListener(this);
    }

    private String maskPhone(final String s) {
        if (CheckUtils.isNotEmpty(s)) {
            return s.substring(0, 3) + Strings.decode("") + s.substring(7, 11);
        }
        return "";
    }

    @Override
    public void onClick(final View view) {
        this.startFragment(VerifyCodeFragment.newInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtils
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
        return ResourceUtils.getStringByName(Strings.decode(""));
    }
}
