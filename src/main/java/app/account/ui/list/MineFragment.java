/*
 * Shows the signed-in user's avatar and name on a waiting screen while a login task runs, then
 * moves on to the next screen or goes back to login. onViewCreated first fills the views and
 * starts a handler loop that rewrites the visible label every 500 ms, then starts the LoginTask
 * whose callbacks drive navigation. The delayed navigation runnables are posted on that same
 * handler, so exitToLogin, which clears it, also drops any pending navigation. The isBackToLogin
 * flag, set by the exit button, makes runnables that are already running take the exit path
 * instead of moving forward.
 */
package app.account.ui.list;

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

import app.sdk.core.UserSession;
import app.base.error.RequestError;
import app.request.AppUtils;
import app.request.task.LoginTask;
import app.sdk.core.SdkManager2;
import app.platform.sdk.core.manager.web.GameLauncher;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.util.AccountCache;
import sdk.base.core.utils.ValueUtil;
import app.sdk.android.main.util.DateUtils;
import app.sdk.android.main.util.ImageLoader;
import sdk.base.core.utils.ResourceUtil;
import app.web.fragment.AuthBaseFragment;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class MineFragment extends AuthBaseFragment implements View.OnClickListener, LoginTask.LoginCallback {
    private static final String TAG = Strings.decode("");
    private TextView nameText, phoneText;
    private Handler handler;
    private LoginTask loginTask;
    private UserRegister userRegister;
    /**
     * Set only by the exit button; once true, the delayed login callbacks route to exitToLogin
     * rather than to the next screen.
     */
    private boolean isBackToLogin = false;

    /**
     * Picks the label from the user info: nickname first, else account, else it hides the title
     * and shows only phoneText. In that last case nameText is INVISIBLE rather than GONE, so it
     * keeps its space while the label loop skips it.
     */
    private void showUserInfo() {
        TextView textView = findView(ResourceUtil
                .getIdType5(Strings.decode("")));
        nameText = findView(
                ResourceUtil.getIdType5(Strings.decode("")));
        phoneText = findView(
                ResourceUtil.getIdType5(Strings.decode("")));
        ImageView imageView = findView(ResourceUtil
                .getIdType5(Strings.decode("")));
        findView(
                ResourceUtil.getIdType5(Strings.decode(""))).setOnClickListener(this);
        UserInfo userInfo = UserSession.UserInfoHolder.getInstance().getUserInfo();
        if (ValueUtil.isNotNull(userInfo)) {
            int dimenByName;
            // The dimension lookup may throw; 0 then selects the plain image load without an
            // explicit size.
            try {
                dimenByName = ResourceUtil.getDimenByName(Strings.decode(""));
            } catch (Exception ignored) {
                dimenByName = 0;
            }
            String faceUrl = userInfo.getFaceUrl();
            if (ValueUtil.isNotEmpty(faceUrl)) {
                // A positive dimenByName is passed as both width and height, giving a square
                // avatar load.
                if (dimenByName > 0) {
                    ImageLoader.loadWithPlaceholders(faceUrl, dimenByName, dimenByName, imageView);
                } else {
                    ImageLoader.loadInto(faceUrl, imageView);
                }
            }
            String nickName = userInfo.getNickName();
            if (ValueUtil.isNotEmpty(nickName)) {
                textView.setText(nickName);
                textView.setVisibility(View.VISIBLE);
                phoneText.setVisibility(View.GONE);
                nameText.setVisibility(View.VISIBLE);
            } else {
                String account = userInfo.getAccount();
                if (ValueUtil.isNotEmpty(account)) {
                    textView.setText(account);
                    textView.setVisibility(View.VISIBLE);
                    phoneText.setVisibility(View.GONE);
                    nameText.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                    phoneText.setVisibility(View.VISIBLE);
                    nameText.setVisibility(View.INVISIBLE);
                }
            }


        } else {
            // Missing user info gives the same layout as a user with neither nickname nor account.
            textView.setVisibility(View.GONE);
            phoneText.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.INVISIBLE);

        }
        // Starts the label loop; the handler re-queues itself after every message, so it keeps
        // running until removeCallbacksAndMessages is called.
        handler.sendEmptyMessage(0);

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * handleMessage and the posted runnables run there. tickCount is already 0 here because field
     * initializers run before the constructor body, whatever their textual order.
     */
    public MineFragment() {
        // Cycles the text of the visible name/phone labels every 500 ms.
        this.handler = new Handler() {
            String append;

            @Override
            public void handleMessage(final Message message) {
                // tickCount % 3 cycles 0, 1, 2, so the three texts rotate one per 500 ms tick, a
                // full cycle every 1.5 s; default is reached only if tickCount is negative.
                switch (MineFragment.this.tickCount % 3) {
                    case 0:

                        this.append = Strings.decode("");
                        break;
                    case 1:
                        this.append = Strings.decode("");
                        break;
                    case 2:
                        this.append = Strings.decode("");
                        break;
                    default:
                        this.append = "";
                        break;
                }
                // Only a label that is currently VISIBLE is rewritten, so the one showUserInfo
                // chose is the only one that changes.
                if (MineFragment.this.nameText != null) {
                    if (MineFragment.this.nameText.getVisibility() == View.VISIBLE) {
                        MineFragment.this.nameText.setText(this.append);
                    }
                }

                if (MineFragment.this.phoneText != null) {
                    if (MineFragment.this.phoneText.getVisibility() == View.VISIBLE) {
                        MineFragment.this.phoneText.setText(this.append);
                    }
                }

                MineFragment.this.tickCount++;
                // Re-queues itself, so the loop never ends on its own; exitToLogin and onDestroy
                // stop it.
                MineFragment.this.handler.sendEmptyMessageDelayed(0, 500L);
            }
        };
    }

    private int tickCount = 0;

    /**
     * Order matters: the handler is cleared first so that no pending label tick or delayed
     * navigation runnable fires after the SDK cache is cleared and the page closes. The stored
     * value is the package name plus a decoded suffix.
     */
    private void exitToLogin() {
        DateUtils.logDebug(TAG, Strings.decode(""));
        this.handler.removeCallbacksAndMessages(null);
        SdkManager2.getInstance().clearCache();
        SdkManager2.getInstance().setValue(AppContext.getAppContext().getPackageName().concat(Strings.decode("")));
        closePage();
    }
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        // Only the exit view registered in showUserInfo is handled; other ids are ignored.
        if (view.getId() == ResourceUtil
                .getIdType5(Strings.decode(""))) {
            DateUtils.logDebug(TAG, Strings.decode(""));
            // Turning off autoLogin and setting isBackToLogin before exiting keeps later login
            // callbacks from moving forward.
            SessionConstants.autoLogin = false;
            isBackToLogin = true;
            exitToLogin();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops LoginTask from calling back into a destroyed fragment.
        if (this.loginTask != null) {
            this.loginTask.setListener(null);
            this.loginTask = null;
        }
        this.handler.removeCallbacksAndMessages(null);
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

        // showUserInfo runs before the login starts, so the views are bound and the label loop is
        // running while the task works.
        showUserInfo();
        this.loginTask = new LoginTask(this);
        this.loginTask.setListener(this);
        this.loginTask.startLogin(this);

    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        final FragmentAnimator fragmentAnimator = super.getFragmentAnimator();
        // Enter and pop-enter share one animation id, and exit and pop-exit share the other, so
        // forward and back transitions look the same.
        fragmentAnimator.setEnter(17432576);
        fragmentAnimator.setExit(17432577);
        fragmentAnimator.setPopEnter(17432576);
        fragmentAnimator.setPopExit(17432577);
        return fragmentAnimator;
    }

    @Override
    public void onPageShown() {
    }

    @Override
    public void onPageHidden() {
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes back presses, so only the exit button or a login outcome leaves
        // this screen.
        return true;
    }

    @Override
    public void onLogout() {
        exitToLogin();
    }

    @Override
    public void onAutoLoggedIn(UserRegister userRegister) {
        // The userRegister stored here is read later by onUserInfoLoaded, which dereferences it,
        // so this callback is expected to arrive first.
        this.userRegister = userRegister;
        AccountCache.clearAccountCache();
    }

    @Override
    public void onLoginFailed(int errorCode, String errorMessage, String displayMsg) {
        // errorMessage goes only to the log, while the user sees displayMsg; SDK state is reset
        // before leaving.
        DateUtils.logDebug(TAG, Strings.decode("") + errorMessage + Strings.decode("") + displayMsg);
        showErrorMessage(displayMsg);
        SdkManager2.getInstance().resetState();
        exitToLogin();
    }

    @Override
    public void onRequestFailed(int errorCode, String errorMessage, RequestError errorInfo, Object... args) {
        DateUtils.logDebug(TAG, Strings.decode("") + errorMessage + Strings.decode("") + errorInfo);
        exitToLogin();
    }

    @Override
    public void onUserInfoLoaded(UserInfoData userInfoData, String message) {
        // Waits 300 ms on the shared handler, so an exitToLogin before then cancels it. activity
        // and isBackToLogin are re-checked when it runs, since either may change during the delay.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ValueUtil.isNotNull(MineFragment.this.activity) && !isBackToLogin) {
                    MineFragment.this.startNextFragment(RegisterResultFragment.newInstance(isBackToLogin, userRegister));
                    AppUtils.saveRealNameState(userRegister.getIsRealName(), userRegister.getRealNameProcess());

                }
                DateUtils.logDebug(Strings.decode(""), new StringBuilder().append(Strings.decode("")).append(MineFragment.this.activity != null).append(Strings.decode("")).append(isBackToLogin).toString());
            }
        }, 300L);
    }

    @Override
    public void onAccountsLoaded2(List<Account> accounts) {
        // Waits 1500 ms before acting. A non-empty account list is cached and the notice opened,
        // while a null or empty list, or an exit request, sends the user back to login.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isBackToLogin) {
                    if (accounts != null && !accounts.isEmpty()) {
                        AccountCache.saveAccountList(accounts);
                        // isBackToLogin is always false inside this branch.
                        GameLauncher.openNotice(ApolloApplication.getAppContext(), true, isBackToLogin);
                        closePage();
                    } else {
                        exitToLogin();
                    }
                } else {
                    exitToLogin();
                }

            }
        }, 1500L);
    }

}
