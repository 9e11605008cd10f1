/*
 * Async order-creation request. The constructor packs the order fields into a ConfigPayload and
 * passes it to the base handler together with CreateOrder.class. start or setTarget stores a
 * target and runs the request, and a successful reply reaches the listener's onOrderCreated only
 * while that listener is alive.
 */
package com.pelsatra.sdk.logic.request.callback;

import android.support.v4.app.Fragment;

import com.syrenor.android.pay.entity.CreateOrder;
import com.pelsatra.sdk.logic.report.payload.ConfigPayload;

import app.net.request.AsyncCallbackHandler;
import base.common.core.request.callback.AsyncCallback;
import sdk.base.core.utils.ViewLifecycleUtil;

public class CreateOrderTask extends AsyncCallbackHandler<CreateOrder, CreateOrderTask.OrderCallback> {

    private Object target;

    public CreateOrderTask(int configId, int serverId, String serverName, String appId,
                           String qn, String userName, String remark,
                           long currencyAmount, long paymentMethod, long cpOrderId) {
        super(
                new ConfigPayload(configId, serverId, serverName, appId, qn, userName,
                        remark, currencyAmount, paymentMethod, cpOrderId),
                CreateOrder.class
        );
    }

    public void setTarget(Object target) {
        this.target = target;
        // Both branches end in notifyTarget, because refreshTarget only delegates to it, so a
        // Fragment and any other target run the same notifyFinish-then-executeWith(target) steps.
        if (target instanceof Fragment) {
            refreshTarget();
        } else {
            notifyTarget();
        }
    }

    @Override
    public boolean handleSuccess(int status, CreateOrder data, String message) {
        if (ViewLifecycleUtil.isViewAlive(listener)) {
            listener.onOrderCreated(data);
        }
        // false is returned in every case, whether the listener was notified or skipped.
        return false;
    }

    private void notifyTarget() {
        notifyFinish();
        executeWith(target);
    }

    private void refreshTarget() {
        notifyTarget();
    }

    public interface OrderCallback extends AsyncCallback {
        void onOrderCreated(CreateOrder order);
    }

    public void start(Object target) {
        setTarget(target);
    }
}
