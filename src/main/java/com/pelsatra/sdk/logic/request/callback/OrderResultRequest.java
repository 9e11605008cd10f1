/*
 * Queries the status of one order by its id, wrapped in a StringPayload, and hands the parsed
 * OrderResult to onOrderResult. PayOrderPoller sends one of these for each polling attempt and
 * reads the trade status it returns.
 */
package com.pelsatra.sdk.logic.request.callback;

import com.pelsatra.sdk.entity.OrderResult;
import com.pelsatra.sdk.logic.report.payload.StringPayload;

import base.common.core.request.callback.AsyncCallback;
import app.net.request.AsyncCallbackHandler;
import sdk.base.core.utils.ViewLifecycleUtil;

/**
 * 订单号查询
 */
public class OrderResultRequest extends
        AsyncCallbackHandler<OrderResult, OrderResultRequest.OrderResultCallback> {


    public interface OrderResultCallback extends AsyncCallback {
        void onOrderResult(OrderResult result);
    }

    public OrderResultRequest(String orderId) {
        super(new StringPayload(orderId), OrderResult.class);
    }

    public void start(Object target) {
        executeWith(target);
    }

    @Override
    public boolean handleSuccess(int flag, OrderResult result, String rawContent) {
        // The result is forwarded only if ViewLifecycleUtil.isViewAlive accepts the listener, and
        // a null result is passed on unchanged.
        if (ViewLifecycleUtil.isViewAlive(listener)) {
            listener.onOrderResult(result);
        }
        return false;
    }
}
