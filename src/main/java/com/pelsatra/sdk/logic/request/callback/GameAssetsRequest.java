/*
 * Requests a game user's asset info, with the user id wrapped in a LongPayload. start saves the
 * target and runs finishLoad. finishLoad calls notifyFinish, tells a live listener onLoadComplete,
 * and only then sends the request, so onLoadComplete fires before any reply. A successful reply
 * later reaches onAssetsLoaded.
 */
package com.pelsatra.sdk.logic.request.callback;

import android.support.v4.app.Fragment;

import com.pelsatra.sdk.entity.GameAssetsInfo;
import com.pelsatra.sdk.logic.report.payload.LongPayload;

import base.common.core.request.callback.AsyncCallback;
import app.net.request.AsyncCallbackHandler;
import sdk.base.core.utils.ViewLifecycleUtil;

/**
 * 角色资产请求
 */
public class GameAssetsRequest extends
        AsyncCallbackHandler<GameAssetsInfo, GameAssetsRequest.GameAssetsCallback> {
    private Object target;

    public interface GameAssetsCallback extends AsyncCallback {
        void onAssetsLoaded(GameAssetsInfo result);

        void onLoadComplete();
    }

    public GameAssetsRequest(long gameUserId) {
        super(new LongPayload(gameUserId), GameAssetsInfo.class);
    }

    /**
     * Both branches end in finishLoad, because completeLoad only delegates to it. The target is
     * kept in a field so that finishLoad can pass it to executeWith.
     */
    public void start(Object target) {
        this.target = target;
        if (target instanceof Fragment) {
            completeLoad();
        } else {
            finishLoad();
        }
    }

    @Override
    public boolean handleSuccess(int flag, GameAssetsInfo result, String rawContent) {
        if (ViewLifecycleUtil.isViewAlive(listener)) {
            listener.onAssetsLoaded(result);
        }
        return false;
    }

    private void finishLoad() {
        notifyFinish();
        if (ViewLifecycleUtil.isViewAlive(listener)) {
            listener.onLoadComplete();
        }
        executeWith(target);
    }

    private void completeLoad() {
        finishLoad();
    }
}
