/*
 * A screen shown after registration that displays the stored user's nickname and, one second after
 * its view is created, either submits real-name data through SdkManager2 or opens the login
 * through GameLauncher. Data moves from a newInstance factory into the argument bundle, then into
 * fields in onCreate via readArguments, and finally into a UserRegister built by the delayed task.
 * Both branches end by calling lopo. The animator override swaps in fade transitions.
 */
package sdk.platform.main.app.ui.fragment.account.realname;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenranor.android.sdk.entity.UserInfo;
import com.zenranor.android.sdk.entity.UserRegister;

import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ResourceUtil;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.core.SdkManager2;
import app.platform.sdk.core.manager.web.GameLauncher;
import app.database.helper.UserInfoStore;
import app.sdk.main.Strings;
import app.web.fragment.AuthBaseFragment;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class RealNameFragment extends AuthBaseFragment {

    /**
     * This flag chooses the branch in submitRegister. It stays false unless the second factory
     * stored true.
     */
    private boolean isSkipped;
    /**
     * The factories put these strings only when they are non-empty, so a missing key leaves the
     * initial value in place.
     */
    private String idCardNo = "";
    private String birthDay = "";
    private String realName = "";
    private long isRealName = 0;
    private String age = Strings.decode("");


    /**
     * The label is set only when UserInfoStore holds a user that ValueUtil.isNotNull accepts;
     * otherwise it keeps whatever the layout gives it.
     */
    private void showNickName() {
        // show nick name
        TextView nickNameText = (TextView) findView(ResourceUtil.getIdType5(
                Strings.decode("")));
        UserInfo userInfo = UserInfoStore.getInstance().getUserInfo();
        if (ValueUtil.isNotNull(userInfo)) {
            nickNameText.setText(userInfo.getNickName());
        }
    }

    private void submitRegister() {
        // after a short delay, either submit the real-name data or just finish the login
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fields are read when the task runs, by which point readArguments has already
                // filled them in onCreate. The non-skipped path reports the session start before
                // submitting.
                if (!isSkipped) {
                    SdkManager2.getInstance().reportSessionStart();

                    UserRegister userRegister = new UserRegister();
                    userRegister.setRealName(realName);
                    userRegister.setIDCardNo(idCardNo);
                    userRegister.setIsRealName(isRealName);
                    userRegister.setBirthDay(birthDay);
                    userRegister.setAge(age);
                    SdkManager2.getInstance().submitRealName(userRegister);
                    lopo();
                } else {
                    GameLauncher.openLogin(AppContext.getContext());
                    lopo();
                }
            }
        }, 1000);
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (ValueUtil.isNotNull(arguments)) {
            // getBoolean returns false when the key is absent, and the first factory never stores
            // it, so instances made there always take the submit branch.
            isSkipped = arguments.getBoolean(Strings.decode(""));
            if (arguments.containsKey(Strings.decode(""))) {
                // The second argument to getString is the current value, so a key explicitly
                // mapped to null also keeps the default. For example, a null age stored by the
                // second factory leaves age at its initial value.
                idCardNo = arguments.getString(Strings.decode(""), idCardNo);
            }
            if (arguments.containsKey(Strings.decode(""))) {
                birthDay = arguments.getString(Strings.decode(""), birthDay);
            }
            if (arguments.containsKey(Strings.decode(""))) {
                realName = arguments.getString(Strings.decode(""), realName);
            }
            if (arguments.containsKey(Strings.decode(""))) {
                isRealName = arguments.getLong(Strings.decode(""), isRealName);
            }
            if (arguments.containsKey(Strings.decode(""))) {
                age = arguments.getString(Strings.decode(""), age);
            }
        }
    }

    @Override
    public boolean pp() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments in onCreate ensures the fields are set before onViewCreated
        // schedules the delayed submit.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceUtil.getIdType6(
                Strings.decode("")), container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showNickName();
        submitRegister();
    }

    public static RealNameFragment newInstance(long isRealName, String idCardNo, String realName, String birthday, String age) {
        Bundle args = new Bundle();

        args.putLong(Strings.decode(""), isRealName);
        // TextUtils.isEmpty is true for both null and an empty string, so neither is stored.
        // isRealName, by contrast, is always stored.
        if (!TextUtils.isEmpty(idCardNo)) {
            args.putString(Strings.decode(""), idCardNo);
        }

        if (!TextUtils.isEmpty(realName)) {
            args.putString(Strings.decode(""), realName);
        }

        if (!TextUtils.isEmpty(birthday)) {
            args.putString(Strings.decode(""), birthday);
        }
        if (!TextUtils.isEmpty(age)) {
            args.putString(Strings.decode(""), age);
        }
        RealNameFragment fragment = new RealNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void llp(Bundle savedInstanceState) {
        super.llp(savedInstanceState);
    }

    /**
     * A null userRegister throws a NullPointerException at getIsRealName. Unlike the other
     * strings, age is stored without an emptiness check.
     */
    public static RealNameFragment newInstance(boolean isSkipped, UserRegister userRegister) {
        Bundle args = new Bundle();

        args.putBoolean(Strings.decode(""), isSkipped);
        args.putLong(Strings.decode(""), userRegister.getIsRealName());
        if (!TextUtils.isEmpty(userRegister.getIDCardNo())) {
            args.putString(Strings.decode(""), userRegister.getIDCardNo());
        }

        if (!TextUtils.isEmpty(userRegister.getRealName())) {
            args.putString(Strings.decode(""), userRegister.getRealName());
        }

        if (!TextUtils.isEmpty(userRegister.getBirthDay())) {
            args.putString(Strings.decode(""), userRegister.getBirthDay());
        }

        args.putString(Strings.decode(""), userRegister.getAge());
        RealNameFragment fragment = new RealNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public FragmentAnimator oll() {
        // The base animator is reused, and the platform's fade_in and fade_out animations are
        // passed to it before it is returned.
        FragmentAnimator mFragmentAnimator = super.oll();
        mFragmentAnimator.pp(android.R.anim.fade_in);
        mFragmentAnimator.llp(android.R.anim.fade_out);
        return mFragmentAnimator;
    }
}
