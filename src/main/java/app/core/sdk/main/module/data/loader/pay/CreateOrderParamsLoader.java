/*
 * Sends a create-order request built from an ExtendedDeviceParams that carries the product, role,
 * server, amount, coupon and callback fields, and hands the resulting CreateOrder to a
 * CreateOrderParamsCallback. setPendingArg stores the argument and checks storage permission. When
 * permission is granted, the listener's onStart runs if its view is alive and the request executes
 * with the stored argument; otherwise permission is requested with code 17. Results reach
 * onOrderCreated only on the attempt equal to the builder's retry count.
 */
package app.core.sdk.main.module.data.loader.pay;

import com.syrenor.android.pay.entity.CreateOrder;
import com.zenranor.android.sdk.constants.PermissionConstants;

import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import llp.llpaoaal.pp.pp.oooaoooo.llpaoaal.llp.ExtendedDeviceParams;
import app.exit.base.TimedCallbackBase;
import app.common.lib.callback.listener.ResultListener;
import app.dialog.rationale.MethodIdentifier;
import app.dialog.rationale.PermissionHelper;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ViewLifecycleUtil;

public class CreateOrderParamsLoader extends TimedCallbackBase<CreateOrder, CreateOrderParamsLoader.CreateOrderParamsCallback> {
    private Object pendingArg;

    /**
     * Every parameter is passed straight to ExtendedDeviceParams by position in the same order, so
     * adding or reordering one has to be done in both signatures.
     */
    public CreateOrderParamsLoader(String productId, int productType, int quantity, String productName, String productDesc, String roleId, String roleName, String serverId, String serverName, String extra, long amount, long price, long gameId, long userId, long couponId, long discount, long timestamp, int roleLevel, String currency, String callbackInfo) {
        super(new ExtendedDeviceParams(productId, productType, quantity, productName, productDesc, roleId, roleName, serverId, serverName, extra, amount, price, gameId, userId, couponId, discount, timestamp, roleLevel, currency, callbackInfo), CreateOrder.class);
    }

    public void setPendingArg(Object arg) {
        this.pendingArg = arg;
        this.runWithStoragePermission();
    }

    @Override
    public boolean onCallResult(int attempt, CreateOrder order, String message) {
        // With a retry count of 3, attempts 1 and 2 skip the listener and go straight to the base
        // class; attempt 3 delivers the order.
        if (ViewLifecycleUtil.isViewAlive(this.listener) && attempt == this.requestBuilder.getRetries()) {
            this.listener.onOrderCreated(order);
        }
        return super.onCallResult(attempt, order, message);
    }

    // Runs again with the same request code once storage permission is granted
    @MethodIdentifier(17)
    private void runWithStoragePermission() {
        if (PermissionHelper.hasPermission(AppContext.getContext(), PermissionConstants.STORAGE_PERMISSION)) {
            if (ViewLifecycleUtil.isViewAlive(this.listener)) {
                this.listener.onStart();
            }
            this.executeWith(this.pendingArg);
        } else {
            PermissionHelper.requestPermission(this, ResourceUtil.getStringByName(Strings.decode(""), new Object[0]), 17, PermissionConstants.STORAGE_PERMISSION);
        }
    }

    public interface CreateOrderParamsCallback extends ResultListener {
        void onOrderCreated(CreateOrder order);
    }
}
