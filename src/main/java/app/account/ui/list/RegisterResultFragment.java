/*
 * Shows the stored user's nickname. One second after the view is created, it either submits the
 * real-name details from its arguments or opens login, then removes itself. Arguments are copied
 * into fields in onCreate, so they are set before onViewCreated starts the delayed action. The
 * first factory never stores the skip flag, so its fragments always submit. The second factory
 * takes the flag from the caller. Back presses are swallowed while the page is shown.
 */
package app.account.ui.list;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenranor.android.sdk.entity.UserInfo;
import com.zenranor.android.sdk.entity.UserRegister;

import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.core.SdkManager2;
import app.platform.sdk.core.manager.web.GameLauncher;
import app.sdk.core.main.manager.storage.UserDbHelper;
import app.web.fragment.AuthBaseFragment;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class RegisterResultFragment extends AuthBaseFragment {

    private long realNameFlag = 0;

    /**
     * The string fields start empty and keep that value whenever a factory left an empty or null
     * input out of the bundle, because readArguments only overwrites keys that are present.
     */
    private String idCardNo = "";

    private String birthDay = "";

    private String realName = "";

    /**
     * Default age, replaced only when the arguments hold an age entry. The second factory always
     * stores one, even when it is empty or null.
     */
    private String age = Strings.decode("");

    /**
     * False unless the arguments hold true. Bundle.getBoolean returns false for a missing key,
     * which is the case for every bundle from the first factory.
     */
    private boolean skipRegister;

    /**
     * Fills the account label from the locally stored user. When no user is stored, the label
     * keeps whatever the layout gives it.
     */
    private void initViews() {
        final TextView accountTxt = findView(ResourceUtil.getIdType5(Strings.decode("")));

        final UserInfo userInfo = UserDbHelper.getInstance()
                .getUserInfo();

        if (ValueUtil.isNotNull(userInfo)) {
            accountTxt.setText(userInfo.getNickName());
        }
    }

    // After one second either submits the real-name data or opens login, then closes this page.
    private void submitRegister() {
        // The no-argument Handler posts to the calling thread's looper. Since this is reached from
        // onViewCreated, the runnable runs on the main thread one second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!skipRegister) {
                    // Loading is shown and the fragment is popped right after submitRealName is
                    // called, without waiting for its outcome here.
                    SdkManager2.getInstance().showLoading();
                    UserRegister userRegister = new UserRegister();
                    userRegister.setRealName(realName);
                    userRegister.setIDCardNo(idCardNo);
                    userRegister.setIsRealName(realNameFlag);
                    userRegister.setBirthDay(birthDay);
                    userRegister.setAge(age);
                    SdkManager2.getInstance().submitRealName(userRegister);
                    popFragment();
                } else {
                    GameLauncher.openLogin(AppContext.getAppContext());
                    popFragment();
                }
            }
        }, 1000L);
    }

    private void readArguments() {
        final Bundle arguments = getArguments();
        if (ValueUtil.isNotNull(arguments)) {
            this.skipRegister = arguments.
                    getBoolean(Strings.decode(""));
            // Each containsKey guard keeps the field's default when the key is absent. For
            // example, an empty idCardNo passed to a factory leaves idCardNo as "".
            if (arguments.containsKey(Strings.decode(""))) {
                this.idCardNo = arguments.getString(Strings.decode(""),
                        idCardNo);
            }
            if (arguments.containsKey(Strings.decode(""))) {
                this.birthDay = arguments.getString(Strings.decode(""),
                        birthDay);
            }
            if (arguments.containsKey(Strings.decode(""))) {
                this.realName = arguments.getString(Strings.decode(""),
                        realName);
            }
            if (arguments.containsKey(Strings.decode(""))) {
                this.realNameFlag = arguments.getLong(Strings.decode(""),
                        realNameFlag);
            }
            if (arguments.containsKey(Strings.decode(""))) {
                this.age = arguments.getString(Strings.decode(""),
                        age);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before onViewCreated, whose submitRegister call reads these fields.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getIdType6(Strings.decode("")),
                container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        // Started after initViews, so the nickname is already shown during the one-second wait.
        submitRegister();
    }

    /**
     * Empty or null strings are left out of the bundle (TextUtils.isEmpty covers both), so
     * readArguments falls back to the field defaults.
     */
    public static RegisterResultFragment newInstance(long isRealNameFlag, String idCardNo, String realName,
                                                     String birthDay, String age) {

        Bundle args = new Bundle();
        args.putLong(Strings.decode(""), isRealNameFlag);

        if (!TextUtils.isEmpty(idCardNo)) {
            args.putString(Strings.decode(""), idCardNo);
        }

        if (!TextUtils.isEmpty(realName)) {
            args.putString(Strings.decode(""), realName);
        }

        if (!TextUtils.isEmpty(birthDay)) {
            args.putString(Strings.decode(""), birthDay);
        }

        if (!TextUtils.isEmpty(age)) {
            args.putString(Strings.decode(""), age);
        }

        RegisterResultFragment fragment = new RegisterResultFragment();
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
    }

    /**
     * Replaces two of the base animator's animation resources with the platform fade-in and
     * fade-out.
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        FragmentAnimator fragmentAnimator = super.onCreateFragmentAnimator();
        fragmentAnimator.pp(android.R.anim.fade_in);
        fragmentAnimator.llp(android.R.anim.fade_out);
        return fragmentAnimator;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true swallows back presses, so the user cannot leave before the delayed submit
        // or login runs.
        return true;
    }

    /**
     * Unlike the other factory, this one records skipRegister and stores the age even when it is
     * empty or null. userRegister must not be null, since its getters are called directly.
     */
    public static RegisterResultFragment newInstance(boolean skipRegister, UserRegister userRegister) {
        Bundle args = new Bundle();
        args.putBoolean(Strings.decode(""), skipRegister);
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

        RegisterResultFragment fragment = new RegisterResultFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
