/*
 * Fetches a token string with a BasicRequest. setResult stores the caller's argument, and
 * requestWithPermission sends the request once storage permission is held; otherwise it requests
 * that permission with code 21, matching @MethodIdentifier(21). The returned string goes to the
 * listener's onToken while its view is alive.
 */
package app.sdk.platform.main.core.account.task.user;

import com.zenranor.android.sdk.constants.PermissionConstants;

import app.common.lib.callback.listener.ResultListener;
import app.dialog.rationale.MethodIdentifier;
import app.dialog.rationale.PermissionHelper;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ViewLifecycleUtil;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.exit.base.TimedCallbackBase;
import llp.llpaoaal.pp.pp.oooaoooo.llpaoaal.llp.BasicRequest;

/**
 *  TokenRequestTask
 */

public class TokenRequestTask extends TimedCallbackBase<String, TokenRequestTask.TokenCallback> {

    private Object pendingResult;

    public TokenRequestTask() {
        super(new BasicRequest(), String.class);
    }

    public void setResult(Object result) {
        this.pendingResult = result;
        requestWithPermission();
    }

    @Override
    public boolean onSuccess(int code, String data, String msg) {
        if (ViewLifecycleUtil.isViewAlive(listener)) {
            listener.onToken(data);
        }
        // Returns false without calling super.onSuccess, so the token reaches the caller only
        // through onToken.
        return false;
    }

    @MethodIdentifier(21)
    private void requestWithPermission() {
        boolean hasPermission = PermissionHelper.hasPermission(AppContext.getContext(), PermissionConstants.STORAGE_PERMISSION);
        if (hasPermission) {
            // The loading indicator is hidden just before executeWith sends the request.
            if (ViewLifecycleUtil.isViewAlive(listener)) {
                listener.hideLoading();
            }
            executeWith(pendingResult);
        } else {
            String hint = ResourceUtil.getStringByName(Strings.decode(""));
            PermissionHelper.requestPermission(this, hint, 21, PermissionConstants.STORAGE_PERMISSION);
        }
    }

    public interface TokenCallback extends ResultListener {
        void onToken(String token);
    }
}
