/*
 * Loads the recharge list and passes the RechargeListInfo to a RechargeListCallback. The
 * constructor takes no input, so the request is fixed; the run argument comes from setPendingArg.
 * That method saves the argument and checks storage permission. If permission is granted, onStart
 * runs for a live listener and then executeWith runs on the saved argument; if it is refused, a
 * permission request goes out with code 20. The listener hears of the data only on the attempt
 * matching the builder's retry count.
 */
package app.core.sdk.main.module.data.loader.pay;

import com.zenranor.android.sdk.constants.PermissionConstants;
import com.zenranor.android.sdk.entity.RechargeListInfo;

import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.core.sdk.main.module.data.request.RechargeListRequest;
import app.exit.base.TimedCallbackBase;
import app.common.lib.callback.listener.ResultListener;
import app.dialog.rationale.MethodIdentifier;
import app.dialog.rationale.PermissionHelper;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ViewLifecycleUtil;

public class RechargeListLoader extends TimedCallbackBase<RechargeListInfo, RechargeListLoader.RechargeListCallback> {
    private Object pendingArg;

    public RechargeListLoader() {
        super(new RechargeListRequest(), RechargeListInfo.class);
    }

    public void setPendingArg(Object arg) {
        // The argument must be stored before the permission check, because a rerun after the grant
        // reads it from this field.
        this.pendingArg = arg;
        this.runWithStoragePermission();
    }

    @Override
    public boolean onCallResult(int attempt, RechargeListInfo info, String message) {
        if (ViewLifecycleUtil.isViewAlive(this.listener) && attempt == this.requestBuilder.getRetries()) {
            this.listener.onRechargeListLoaded(info);
        }
        return super.onCallResult(attempt, info, message);
    }

    // Runs again with the same request code once storage permission is granted
    @MethodIdentifier(20)
    private void runWithStoragePermission() {
        if (PermissionHelper.hasPermission(AppContext.getContext(), PermissionConstants.STORAGE_PERMISSION)) {
            if (ViewLifecycleUtil.isViewAlive(this.listener)) {
                this.listener.onStart();
            }
            this.executeWith(this.pendingArg);
        } else {
            PermissionHelper.requestPermission(this, ResourceUtil.getStringByName(Strings.decode(""), new Object[0]), 20, PermissionConstants.STORAGE_PERMISSION);
        }
    }

    public interface RechargeListCallback extends ResultListener {
        void onRechargeListLoaded(RechargeListInfo info);
    }
}
