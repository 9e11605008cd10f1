/*
 * Sends a create-order request built from product type, product id, quantity and pay type, and
 * hands the resulting CreateOrder to a CreateOrderCallback. Callers store an argument with
 * setPendingArg, which checks storage permission. If permission is held, the request runs at once
 * with that argument; if not, a permission request goes out with code 18 and the stored argument
 * waits for the rerun. onCallResult reports the order only on the attempt matching the builder's
 * retry count, and only while the listener's view is alive.
 */
package app.core.sdk.main.module.data.loader.pay;

import com.syrenor.android.pay.entity.CreateOrder;
import com.zenranor.android.sdk.constants.PermissionConstants;

import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.core.sdk.main.module.data.request.CreateOrderRequest;
import app.exit.base.TimedCallbackBase;
import app.common.lib.callback.listener.ResultListener;
import app.dialog.rationale.MethodIdentifier;
import app.dialog.rationale.PermissionHelper;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ViewLifecycleUtil;

public class CreateOrderLoader extends TimedCallbackBase<CreateOrder, CreateOrderLoader.CreateOrderCallback> {
    /**
     * Holds the argument between setPendingArg and the permission-gated run, so it survives the
     * wait for the permission answer.
     */
    private Object pendingArg;

    public CreateOrderLoader(int productType, long productId, int quantity, int payType) {
        super(new CreateOrderRequest(productType, productId, quantity, payType), CreateOrder.class);
    }

    public void setPendingArg(Object arg) {
        this.pendingArg = arg;
        this.runWithStoragePermission();
    }

    @Override
    public boolean onCallResult(int attempt, CreateOrder order, String message) {
        if (ViewLifecycleUtil.isViewAlive(this.listener) && attempt == this.requestBuilder.getRetries()) {
            this.listener.onOrderCreated(order);
        }
        return super.onCallResult(attempt, order, message);
    }

    // Runs again with the same request code once storage permission is granted
    @MethodIdentifier(18)
    private void runWithStoragePermission() {
        if (PermissionHelper.hasPermission(AppContext.getContext(), PermissionConstants.STORAGE_PERMISSION)) {
            this.notifyFinish();
            this.executeWith(this.pendingArg);
        } else {
            PermissionHelper.requestPermission(this, ResourceUtil.getStringByName(Strings.decode(""), new Object[0]), 18, PermissionConstants.STORAGE_PERMISSION);
        }
    }

    public interface CreateOrderCallback extends ResultListener {
        void onOrderCreated(CreateOrder order);
    }
}
