package com.pelsatra.sdk.logic.request.callback;

import android.support.v4.app.Fragment;

import com.pelsatra.sdk.entity.GameAssetsInfo;
import com.pelsatra.sdk.logic.report.payload.LongPayload;

import base.common.core.request.callback.AsyncCallback;
import app.net.request.AsyncCallbackHandler;
import base.common.core.util.LifecycleUtils;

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
        if (LifecycleUtils.isViewAlive(listener)) {
            listener.onAssetsLoaded(result);
        }
        return false;
    }

    private void finishLoad() {
        notifyFinish();
        if (LifecycleUtils.isViewAlive(listener)) {
            listener.onLoadComplete();
        }
        executeWith(target);
    }

    private void completeLoad() {
        finishLoad();
    }
}
