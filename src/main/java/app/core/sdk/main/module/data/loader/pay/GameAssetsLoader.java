/*
 * Fetches the asset information of one game by id and passes the GameAssetsInfo to a
 * GameAssetsCallback. setPendingArg saves the run argument and goes through a storage-permission
 * gate with request code 19. With permission, onStart fires for a live listener and the request
 * executes; without it, a permission request is raised and the saved argument is reused later.
 * onCallResult forwards the data only on the attempt that equals the request builder's retry
 * count, then returns the base class's answer.
 */
package app.core.sdk.main.module.data.loader.pay;

import com.zenranor.android.sdk.constants.PermissionConstants;
import com.zenranor.android.sdk.entity.GameAssetsInfo;

import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.core.sdk.main.module.data.request.GameAssetsRequest;
import app.exit.base.TimedCallbackBase;
import app.common.lib.callback.listener.ResultListener;
import app.dialog.rationale.MethodIdentifier;
import app.dialog.rationale.PermissionHelper;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ViewLifecycleUtil;

public class GameAssetsLoader extends TimedCallbackBase<GameAssetsInfo, GameAssetsLoader.GameAssetsCallback> {
    private Object pendingArg;

    public GameAssetsLoader(long gameId) {
        super(new GameAssetsRequest(gameId), GameAssetsInfo.class);
    }

    public void setPendingArg(Object arg) {
        this.pendingArg = arg;
        this.runWithStoragePermission();
    }

    @Override
    public boolean onCallResult(int attempt, GameAssetsInfo info, String message) {
        if (ViewLifecycleUtil.isViewAlive(this.listener) && attempt == this.requestBuilder.getRetries()) {
            this.listener.onAssetsLoaded(info);
        }
        return super.onCallResult(attempt, info, message);
    }

    // Runs again with the same request code once storage permission is granted
    @MethodIdentifier(19)
    private void runWithStoragePermission() {
        if (PermissionHelper.hasPermission(AppContext.getContext(), PermissionConstants.STORAGE_PERMISSION)) {
            // onStart is skipped when the listener's view is gone, but the request is still
            // executed.
            if (ViewLifecycleUtil.isViewAlive(this.listener)) {
                this.listener.onStart();
            }
            this.executeWith(this.pendingArg);
        } else {
            PermissionHelper.requestPermission(this, ResourceUtil.getStringByName(Strings.decode(""), new Object[0]), 19, PermissionConstants.STORAGE_PERMISSION);
        }
    }

    public interface GameAssetsCallback extends ResultListener {
        void onAssetsLoaded(GameAssetsInfo info);
    }
}
