/*
 * Fetches the signed-in user's profile as a UserInfoData object. attach sets the callback and load
 * runs the request for a host, so attach should come first. handleSuccess then passes the parsed
 * data and the server message to the callback, but only while the callback's view is still alive.
 */
package sdk.game.platform.core.manager.feature.presenter;

import com.zenranor.android.sdk.entity.UserInfoData;

import app.common.lib.callback.listener.ResultListener;
import app.exit.base.TimedCallbackBase;
import sdk.base.core.utils.ViewLifecycleUtil;
import sdk.game.platform.core.manager.feature.params.UserInfoRequest;

/**
 * Loads the logged-in user's profile.
 */
public class UserInfoLoader extends TimedCallbackBase<UserInfoData, UserInfoLoader.UserInfoCallback> {

    public UserInfoLoader() {
        super(new UserInfoRequest(), UserInfoData.class);
    }

    public void attach(UserInfoCallback callback) {
        setListener(callback);
    }

    public void load(Object host) {
        executeWith(host);
    }

    @Override
    public boolean handleSuccess(int code, UserInfoData data, String message) {
        if (ViewLifecycleUtil.isViewAlive(listener)) {
            listener.onUserInfoLoaded(data, message);
        }
        return false;
    }

    public interface UserInfoCallback extends ResultListener {
        void onUserInfoLoaded(UserInfoData userInfo, String message);
    }
}
