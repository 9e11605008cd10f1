/*
 * Shows the current user's avatar and name with an animated ellipsis while a LoginTask signs the
 * user in and loads data. onViewCreated binds the user info, starts the dot animation on
 * dotHandler, and gives this fragment to LoginTask as host and callback. The callbacks either post
 * a delayed step on dotHandler, which opens RealNameFragment or saves accounts and calls goToNext,
 * or they call logout. logout and onDestroy clear everything queued on dotHandler, so pending
 * ticks and delayed steps are dropped. The skipped flag, set on tap, also stops later delayed
 * steps from navigating.
 */
package llp.llpaoaal.pp.pp.oololo.oll.oapaoolo.realname;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrenor.android.utils.app.ApolloApplication;
import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.entity.Account;
import com.zenranor.android.sdk.entity.UserInfo;
import com.zenranor.android.sdk.entity.UserInfoData;
import com.zenranor.android.sdk.entity.UserRegister;

import java.util.List;

import app.request.AppUtils;
import app.database.helper.UserInfoStore;
import app.sdk.core.SdkManager2;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.web.fragment.AuthBaseFragment;
import app.base.error.RequestError;
import app.sdk.android.main.util.AccountCache;
import app.sdk.core.main.util.EventRecorder;
import app.sdk.android.main.util.ImageLoader;
import lib.app.main.core.manager.util.login.LoginTask;
import sdk.platform.main.app.ui.fragment.account.realname.RealNameFragment;
import app.platform.sdk.core.manager.web.GameLauncher;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class ProfileFragment extends AuthBaseFragment implements View.OnClickListener, LoginTask.LoginCallback {

    private static final String LOG_TAG = Strings.decode("");

    private LoginTask loginManager;
    private UserRegister userRegister;
    private TextView nickNameText;
    private TextView accountText;
    /**
     * Set only by the tap handler. Once it is true, the delayed steps in onUserInfoLoaded and
     * onAccountsLoaded no longer navigate, and onAccountsLoaded logs out instead.
     */
    private boolean skipped;

    // 省略号动画
    private int dotCount = 0;
    /**
     * Each message picks one of three ellipsis strings from dotCount modulo 3 (0, 1, 2, 0, ...)
     * and re-posts itself, so the loop runs until the handler's queue is cleared.
     */
    private Handler dotHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String ellipsis = "";
            switch (dotCount % 3) {
                case 0:
                    ellipsis = Strings.decode("");
                    break;
                case 1:
                    ellipsis = Strings.decode("");
                    break;
                case 2:
                    ellipsis = Strings.decode("");
                    break;
            }
            
            // Only visible labels are overwritten, so which label animates depends on the
            // visibility set in bindUserInfo.
            if (accountText != null && accountText.getVisibility() == View.VISIBLE) {
                accountText.setText(ellipsis);
            }
            if (nickNameText != null && nickNameText.getVisibility() == View.VISIBLE) {
                nickNameText.setText(ellipsis);
            }
            
            dotCount++;
            dotHandler.sendEmptyMessageDelayed(0, 500); // 每500ms更新一次
        }
    };

    private void bindUserInfo() {
        // 绑定用户信息到UI控件
        TextView accountTextView = (TextView) findView(ResourceUtil.getIdByName(Strings.decode("")));
        this.accountText = (TextView) findView(ResourceUtil.getIdByName(Strings.decode("")));
        this.nickNameText = (TextView) findView(ResourceUtil.getIdByName(Strings.decode("")));

        ImageView ivHead = (ImageView) findView(ResourceUtil.getIdByName(Strings.decode("")));
        findView(ResourceUtil.getIdByName(Strings.decode(""))).setOnClickListener(this);

        UserInfo userInfo = UserInfoStore.getInstance().getUserInfo();

        if (ValueUtil.isNotNull(userInfo)) {
            // A failed dimension lookup leaves 0, which selects the plain loadInto path without a
            // size.
            int iconSize = 0;
            try {
                iconSize = ResourceUtil.getDimensionByName(Strings.decode(""));
            } catch (Exception ignore) {
            }

            String faceUrl = userInfo.getFaceUrl();
            if (ValueUtil.isNotEmpty(faceUrl)) {
                if (iconSize > 0) {
                    ImageLoader.loadWithPlaceholders(faceUrl, iconSize, iconSize, ivHead);
                } else {
                    ImageLoader.loadInto(faceUrl, ivHead);
                }
            }

            // 有昵称就使用昵称
            String nickName = userInfo.getNickName();
            // With a nickname or an account, accountText is VISIBLE and nickNameText is GONE, so
            // the dot loop writes into accountText. With neither, only nickNameText is VISIBLE and
            // receives the dots.
            if (ValueUtil.isNotEmpty(nickName)) {
                accountTextView.setText(nickName);
                accountTextView.setVisibility(View.VISIBLE);
                nickNameText.setVisibility(View.GONE);
                accountText.setVisibility(View.VISIBLE);
            } else {
                // 无昵称,尝试使用账号
                String account = userInfo.getAccount();
                if (ValueUtil.isNotEmpty(account)) {
                    accountTextView.setText(account);
                    accountTextView.setVisibility(View.VISIBLE);
                    nickNameText.setVisibility(View.GONE);
                    accountText.setVisibility(View.VISIBLE);
                } else {
                    // 隐藏账号字段
                    accountTextView.setVisibility(View.GONE);
                    nickNameText.setVisibility(View.VISIBLE);
                    accountText.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // 无用户信息，显示省略号
            accountTextView.setVisibility(View.GONE);
            nickNameText.setVisibility(View.VISIBLE);
            accountText.setVisibility(View.INVISIBLE);
        }
        
        // 启动省略号动画
        dotHandler.sendEmptyMessage(0);
    }

    /**
     * Shared exit path for the tap handler, failures, events, onLogout and an empty or skipped
     * account step.
     */
    private void logout() {
        EventRecorder.recordEvent(LOG_TAG, Strings.decode(""));
        
        // 停止省略号动画
        dotHandler.removeCallbacksAndMessages(null);
        
        // The session is cleared before logout is called with the package name plus a suffix, and
        // goToNext runs last.
        SdkManager2.getInstance().clearLoginState();
        SdkManager2.getInstance().logout(AppContext.getContext().getPackageName().concat(Strings.decode("")));
        goToNext();
    }

    public static ProfileFragment newInstance() {
        Bundle args = new Bundle();
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getIdByName(Strings.decode(""))) {
            EventRecorder.recordEvent(LOG_TAG, Strings.decode(""));
            // Turns off automatic login and marks the screen as skipped before logging out, so
            // later callbacks do not navigate.
            SessionConstants.autoLoginEnabled = false;
            skipped = true;
            logout();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutByName(Strings.decode("")), container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loginManager != null) {
            // Clears the host the task was given in onViewCreated and drops the reference.
            loginManager.setHost(null);
            loginManager = null;
        }
        
        // 停止省略号动画
        dotHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindUserInfo();

        // The task gets this fragment as its constructor argument, its host and its start
        // argument, and the fragment is also its LoginCallback.
        loginManager = new LoginTask(this);
        loginManager.setHost(this);
        loginManager.startLogin(this);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        FragmentAnimator animator = super.onCreateFragmentAnimator();
        // The four setters receive fade_in, fade_out, fade_in and fade_out in that order.
        animator.pp(android.R.anim.fade_in);
        animator.llp(android.R.anim.fade_out);
        animator.oll(android.R.anim.fade_in);
        animator.llpaoaal(android.R.anim.fade_out);
        return animator;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press, so the back key does not leave this screen.
        return true;
    }

    @Override
    public void onLoginFailed() {

    }

    @Override
    public void onLogout() {
        logout();
    }

    @Override
    public void onAutoLoggedIn(UserRegister userRegister) {
        // Kept for the delayed step in onUserInfoLoaded, which passes it to RealNameFragment and
        // reads its real-name fields. That step needs this callback to have run first.
        this.userRegister = userRegister;
        AccountCache.storeDefaultValue();
    }

    @Override
    public void onFailure(int errorCode, String reason, String message) {
        EventRecorder.recordEvent(LOG_TAG, Strings.decode("") + reason + Strings.decode("") + message);
        // Any failure shows the message, resets the SDK state and logs out.
        showError(message);

        // 重置登录状态
        SdkManager2.getInstance().resetState();
        logout();
    }

    @Override
    public void onEvent(int eventId, String moduleName, RequestError errorType, Object... args) {
        EventRecorder.recordEvent(LOG_TAG, Strings.decode("") + moduleName + Strings.decode("") + errorType);
        // Every event, whatever its id or error type, is recorded and ends in logout.
        logout();
    }

    @Override
    public void onUserInfoLoaded(UserInfoData userInfoData, String accountId) {
        // Runs on dotHandler after 300 ms, so a logout within that window removes it. It needs an
        // attached activity and skipped still false.
        dotHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ValueUtil.isNotNull(activity) && !skipped) {
                    // skipped is always false at this point, so RealNameFragment always receives
                    // false.
                    showFragment(RealNameFragment.newInstance(skipped, userRegister));
                    AppUtils.logRealName(userRegister.getIsRealName(), userRegister.getRealNameProcess());
                }
                // Recorded whether or not the fragment was shown, together with whether the
                // activity is present and the skipped flag.
                EventRecorder.recordEvent(Strings.decode(""), Strings.decode("") + (activity != null) + Strings.decode("") + skipped);
            }
        }, 300);
    }

    @Override
    public void onAccountsLoaded(final List<Account> accounts) {
        // Posted on the same dotHandler queue after 1500 ms. A non-empty list is saved, the notice
        // is opened and goToNext runs; a null or empty list, or skipped being set, ends in logout.
        dotHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!skipped) {
                    if (accounts != null && !accounts.isEmpty()) {
                        AccountCache.saveAccounts(accounts);
                        GameLauncher.openNotice(ApolloApplication.getAppContext(), true, skipped);
                        goToNext();
                    } else {
                        logout();
                    }
                } else {
                    logout();
                }
            }
        }, 1500);
    }

    @Override
    public void onCancel() {
    }

}
