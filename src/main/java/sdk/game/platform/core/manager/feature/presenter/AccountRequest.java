/*
 * Runs account registration and login for an auth fragment. register and login build a
 * RegisterTask whose RegisterCallback, on success, copies the IDs into currentUser and chains a
 * LoginTask. LoginCallback then adds the token and real-name fields to that same object, hands it
 * to the view, starts a user-info load and refreshes the stored local user and the login state.
 * Every other callback reaches the view only while ViewLifecycleUtil reports it alive, so a closed
 * fragment gets nothing. currentUser is shared between the two callbacks, so LoginCallback relies
 * on onRegistered having run first.
 */
package sdk.game.platform.core.manager.feature.presenter;

import app.database.helper.UserManager;
import app.exit.base.FragmentCallbackBase;
import app.sdk.core.SdkManager2;
import app.web.fragment.AuthBaseFragment;
import com.zenranor.android.sdk.entity.SdcardUser;
import com.zenranor.android.sdk.entity.UserRegister;
import app.base.error.RequestError;
import app.sdk.platform.main.core.account.task.user.LoginTask;
import app.sdk.platform.main.core.account.task.user.RegisterTask;
import app.sdk.platform.main.core.account.task.user.TokenRequestTask;
import sdk.base.core.utils.ViewLifecycleUtil;

public class AccountRequest extends FragmentCallbackBase<AccountRequest.AccountView> {

	public interface AccountView extends UserInfoLoader.UserInfoCallback, TokenRequestTask.TokenCallback, RegisterTask.RegisterCallback {
	}
	
	/**
	 * Created in RegisterCallback.onRegistered and completed in LoginCallback.onLoggedIn; null
	 * until a registration succeeds.
	 */
	private UserRegister currentUser;
	
	public AccountRequest(AuthBaseFragment fragment) {
		super(fragment);
	}
	
	/**
	 * The view itself is the token task's callback, so token results skip the alive check that the
	 * inner callbacks apply.
	 */
	public void startLogin(Object obj) {
		TokenRequestTask task = new TokenRequestTask();
		task.setCallback(view);
		task.setResult(obj);
	}
	
	/**
	 * Uses the constructor with a confirmation password; the task is submitted against this
	 * presenter's reference.
	 */
	public void register(String account, String password, String password2, boolean needActive) {
		RegisterTask task = new RegisterTask(account, password, password2, needActive);
		task.setCallback(new RegisterCallback());
		task.submitWith(getRef());
	}

	/**
	 * Uses the RegisterTask constructor without a second password but shares the RegisterCallback
	 * chain, so a login also ends in LoginTask and onLoggedIn.
	 */
	public void login(String account, String password, boolean needActive) {
		RegisterTask task = new RegisterTask(account, password, needActive);
		task.setCallback(new RegisterCallback());
		task.setResult(getRef());
	}
	
	private class RegisterCallback implements RegisterTask.RegisterCallback {

		@Override
		public void onStart() {
			if (ViewLifecycleUtil.isViewAlive(view)) {
				view.onStart();
			}
		}

		@Override
		public void onRegistered(final UserRegister register) {
			// A new object each time, so no field from an earlier account leaks in; only the four
			// registration fields are copied here.
			currentUser = new UserRegister();
			currentUser.setAccountID(register.getAccountID());
			currentUser.setUserID(register.getUserID());
			currentUser.setAutoCode(register.getAutoCode());
			currentUser.setRegisterCount(register.getRegisterCount());
			
			// The login result is merged into currentUser by LoginCallback rather than replacing
			// it.
			LoginTask task = new LoginTask(currentUser.getAccountID(), register.getUserID());
			task.setCallback(new LoginCallback());
			task.setResult(getRef());
		}

		@Override
		public void onCancel() {
			if (ViewLifecycleUtil.isViewAlive(view)) {
				view.onCancel();
			}
		}

		@Override
		public void onFailure(int code, String msgCode, String msg) {
			if (ViewLifecycleUtil.isViewAlive(view)) {
				view.onFailure(code, msgCode, msg);
			}
		}

		@Override
		public void onEvent(int code, String tag, RequestError type, Object... obj) {
			if (ViewLifecycleUtil.isViewAlive(view)) {
				view.onEvent(code, tag, type, obj);
			}
		}

		@Override
		public void onError(String error) {
			if (ViewLifecycleUtil.isViewAlive(view)) {
				view.onError(error);
			}
		}

		@Override
		public void onFlag(int code, String tag, boolean flag) {
			if (ViewLifecycleUtil.isViewAlive(view)) {
				view.onFlag(code, tag, flag);
			}
		}

		@Override
		public void onSkipped() {
			if (ViewLifecycleUtil.isViewAlive(view)) {
				view.onSkipped();
			}
		}
	}
	
	private class LoginCallback implements LoginTask.LoginCallback {

		@Override
		public void onCancel() {
			if (ViewLifecycleUtil.isViewAlive(view)) {
				view.onCancel();
			}
		}

		@Override
		public void onLoggedIn(final UserRegister register) {
			// currentUser exists here because LoginTask is only built inside onRegistered, which
			// creates it first.
			currentUser.setUserToken(register.getUserToken());
			currentUser.setAccountCode(register.getAccountCode());
			currentUser.setIsRealName(register.getIsRealName());
			currentUser.setRealNameProcess(register.getRealNameProcess());
			currentUser.setAge(register.getAge());
			currentUser.setRealName(register.getRealName());
			currentUser.setIDCardNo(register.getIDCardNo());
			currentUser.setBirthDay(register.getBirthDay());
			SdkManager2.getInstance().saveValue(register.getAccountID());
			
			// The merged object reaches the view through onRegistered, the same entry point as a
			// plain registration result.
			if (ViewLifecycleUtil.isViewAlive(view)) {
				view.onRegistered(currentUser);
			}
			
			// The view is the loader's callback directly, so onUserInfoLoaded reaches it without
			// the alive check.
			UserInfoLoader loader = new UserInfoLoader();
			loader.setCallback(view);
			loader.load(getRef());
			
			// Only a user already stored under this user ID is updated; none is created. Validity
			// is one day past the update time: 86400000 ms = 24 × 60 × 60 × 1000.
			SdcardUser user = UserManager.getInstance().getUser(currentUser.getUserID());
			if (user != null) {
				user.setUpdatetime(System.currentTimeMillis());
				user.setCurAccountId(currentUser.getAccountID());
				user.setValidity(user.getUpdatetime() + 86400000L);
				UserManager.getInstance().saveUser(user);
			}
			
			SdkManager2.getInstance().refreshLoginState();
		}

		@Override
		public void onFailure(int code, String msgCode, String msg) {
			if (ViewLifecycleUtil.isViewAlive(view)) {
				view.onFailure(code, msgCode, msg);
			}
		}

		@Override
		public void onEvent(int code, String tag, RequestError type, Object... obj) {
			if (ViewLifecycleUtil.isViewAlive(view)) {
				view.onEvent(code, tag, type, obj);
			}
		}

		@Override
		public void onFlag(int code, String tag, boolean flag) {
			if (ViewLifecycleUtil.isViewAlive(view)) {
				view.onFlag(code, tag, flag);
			}
		}

		@Override
		public void onError(String error) {
			if (ViewLifecycleUtil.isViewAlive(view)) {
				view.onError(error);
			}
		}
	}
}
