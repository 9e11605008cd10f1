/*
 * Asks the server to create an order number for the given OrderInfo, sent through an OrderPayload,
 * and passes the parsed OrderNoInfo to the listener's onOrderNo.
 */
package com.pelsatra.sdk.logic.request.callback;

import com.syrenor.plugin.model.OrderInfo;
import com.syrenor.plugin.model.OrderNoInfo;
import com.pelsatra.sdk.logic.report.payload.OrderPayload;

import base.common.core.request.callback.AsyncCallback;
import app.net.request.AsyncCallbackHandler;
import sdk.base.core.utils.ViewLifecycleUtil;

/**
 * 创建订单号请求
 */
public class OrderNoRequest extends AsyncCallbackHandler<OrderNoInfo, OrderNoRequest.OrderNoCallback> {

    public interface OrderNoCallback extends AsyncCallback {
        void onOrderNo(OrderNoInfo result);
    }

    public OrderNoRequest(OrderInfo orderInfo) {
        super(new OrderPayload(orderInfo), OrderNoInfo.class);
    }

    public void start(Object target) {
        executeWith(target);
    }

    @Override
    public boolean handleSuccess(int flag, OrderNoInfo result, String rawContent) {
        // Delivery is skipped when ViewLifecycleUtil.isViewAlive rejects the listener, and the
        // method returns false either way.
        if (ViewLifecycleUtil.isViewAlive(listener)) {
            listener.onOrderNo(result);
        }
        return false;
    }
}
