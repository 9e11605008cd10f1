/*
 * Exchanges channel user details, sent as a ChannelUserPayload, for user info and hands the
 * listener a trimmed copy.
 */
package com.pelsatra.sdk.logic.request.callback;

import com.syrenor.plugin.model.ChannelUserInfo;
import com.syrenor.plugin.model.UserInfo;
import com.pelsatra.sdk.logic.report.payload.ChannelUserPayload;

import base.common.core.request.callback.AsyncCallback;
import app.net.request.AsyncCallbackHandler;
import sdk.base.core.utils.ViewLifecycleUtil;

/**
 * 获取userinfo请求
 */
public class UserInfoRequest extends AsyncCallbackHandler<UserInfo, UserInfoRequest.UserInfoCallback> {

    public interface UserInfoCallback extends AsyncCallback {
        void onUserInfo(UserInfo result);
    }

    public UserInfoRequest(ChannelUserInfo channelUserInfo) {
        super(new ChannelUserPayload(channelUserInfo), UserInfo.class);
    }

    public void start(Object target) {
        executeWith(target);
    }

    @Override
    public boolean handleSuccess(int flag, UserInfo result, String rawContent) {
        // Only the user id, token and code are copied into a new UserInfo, so other fields of the
        // parsed result never reach the listener. result is read without a null check, so a parsed
        // body is required.
        UserInfo userInfo = new UserInfo();
        userInfo.setUserID(result.getUserID());
        userInfo.setUserToken(result.getUserToken());
        userInfo.setUserCode(result.getUserCode());
        if (ViewLifecycleUtil.isViewAlive(listener)) {
            listener.onUserInfo(userInfo);
        }
        return false;
    }
}
