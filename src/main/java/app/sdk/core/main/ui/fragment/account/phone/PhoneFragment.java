/*
 * Shows the signed-in user's phone number in masked form and opens VerifyCodeFragment when the
 * bound view is tapped. newInstance builds the fragment with empty arguments. onViewCreated calls
 * bindPhone, which reads the phone from UserInfoStore and writes a prefix plus the masked number
 * into the text view.
 */
package app.sdk.core.main.ui.fragment.account.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.database.helper.UserInfoStore;
import app.sdk.main.Strings;
import app.web.fragment.AuthBaseFragment;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;

public class PhoneFragment extends AuthBaseFragment implements View.OnClickListener {

    private TextView phoneText;

    public static PhoneFragment newInstance() {
        Bundle args = new Bundle();
        PhoneFragment fragment = new PhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the first three and last four characters with a fixed string between them, so
     * "13812345678" becomes "138" + middle + "5678". Null or empty input gives "". A non-empty
     * number needs at least four characters for both substrings to be valid.
     */
    private String maskPhone(String phone) {
        if (ValueUtil.isNotEmpty(phone)) {
            return phone.substring(0, 3) +
                    Strings.decode("") +
                    phone.substring(phone.length() - 4);
        } else {
            return "";
        }
    }

    private void bindPhone() {
        phoneText = (TextView) findView(ResourceUtil.getIdByName(Strings.decode("")));
        phoneText.setText(Strings.decode("") + maskPhone(UserInfoStore.getInstance().getUserInfo().getPhone()));

        findView(ResourceUtil.getIdByName(Strings.decode(""))).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startFragment(VerifyCodeFragment.newInstance());
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getStringByName(Strings.decode(""));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutByName(Strings.decode("")), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindPhone();
    }

}
