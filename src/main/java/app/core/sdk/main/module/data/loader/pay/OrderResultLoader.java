/*
 * Queries the result of an order by its id and delivers the OrderResult to an OrderResultCallback,
 * with no permission check before the request runs.
 */
package app.core.sdk.main.module.data.loader.pay;

import com.zenranor.android.sdk.entity.OrderResult;

import app.core.sdk.main.module.data.request.OrderResultRequest;
import app.exit.base.TimedCallbackBase;
import app.common.lib.callback.listener.ResultListener;
import sdk.base.core.utils.ViewLifecycleUtil;

public class OrderResultLoader extends TimedCallbackBase<OrderResult, OrderResultLoader.OrderResultCallback> {
    private Object pendingArg;

    public OrderResultLoader(String orderId) {
        super(new OrderResultRequest(orderId), OrderResult.class);
    }

    /**
     * Stores the argument and starts the request immediately; runTask reads it back from the
     * field.
     */
    public void setPendingArg(Object arg) {
        this.pendingArg = arg;
        this.runTask();
    }

    @Override
    public boolean onCallResult(int attempt, OrderResult result, String message) {
        // Only the attempt equal to the builder's retry count reaches onOrderResult; the base
        // class's return value is passed on for every attempt.
        if (ViewLifecycleUtil.isViewAlive(this.listener) && attempt == this.requestBuilder.getRetries()) {
            this.listener.onOrderResult(result);
        }
        return super.onCallResult(attempt, result, message);
    }

    private void runTask() {
        if (ViewLifecycleUtil.isViewAlive(this.listener)) {
            this.listener.onStart();
        }
        this.executeWith(this.pendingArg);
    }

    public interface OrderResultCallback extends ResultListener {
        void onOrderResult(OrderResult result);
    }
}
