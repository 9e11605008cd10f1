/*
 * Polls an order's payment status until it is paid or the tries run out. startPolling stores the
 * order id and queues an OrderResultRequest on the main looper. Each reply reaches a fresh
 * PayOrderPollCallback. A paid status finishes polling, an unpaid status or an error queues
 * another try, and a network error cancels. Outcomes go to the SDK pay listener under the alias
 * AuthManager resolves for the order id, and every event is also forwarded to the held callback.
 */
package com.pelsatra.sdk.logic.request.callback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelsatra.sdk.app.SquirrelApplication;
import com.pelsatra.sdk.config.AuthManager;
import com.pelsatra.sdk.entity.OrderResult;
import com.pelsatra.sdk.listener.manager.SquirrelPayListener;
import com.pelsatra.sdk.logic.ActivityNavigator;
import com.pelsatra.sdk.logic.SquirrelHandler;

import app.net.request.SoftHolder;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ViewLifecycleUtil;
import app.base.error.RequestError;

/**
 * 支付轮询
 */
public class PayOrderPoller extends SoftHolder<OrderResultRequest.OrderResultCallback> {
    /**
     * Values of state: POLLING while a try is queued, FINISH after a paid result, and CANCEL after
     * the tries run out, after a network error, or after an empty order number.
     */
    private static final int POLLING = 1, FINISH = 2, CANCEL = 3;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The lock is static, so state writes in every poller serialize on one monitor; the
     * synchronized instance methods use a separate monitor.
     */
    private static final Object lock = new Object();
    private String orderId;
    private int retryCount;
    /**
     * 轮询运行状态
     */
    private int state;

    public PayOrderPoller(Object referent) {
        super(referent);
    }

    public class PayOrderPollCallback implements OrderResultRequest.OrderResultCallback {

        @Override
        public void onFinish() {

        }

        @Override
        public void onError(String msg) {
            // Errors, exceptions and server errors all count as an unanswered try and queue the
            // next poll, which uses up one of the remaining tries.
            queuePoll();
            if (ViewLifecycleUtil.isViewAlive(value)) {
                value.onError(msg);
            }
        }

        @Override
        public void onNetworkError(int requestCode, String action,
                                   boolean isNetworkConnectionError) {
            // A network error stops polling at once instead of retrying, and reports a cancel to
            // the pay listener.
            notifyCancel();
            if (ViewLifecycleUtil.isViewAlive(value)) {
                value.onNetworkError(requestCode, action,
                        isNetworkConnectionError);
            }

        }

        @Override
        public void onException(int requestCode, String action, RequestError error,
                                Object... extras) {
            queuePoll();
            if (ViewLifecycleUtil.isViewAlive(value)) {
                value.onException(requestCode, action, error, extras);
            }
        }

        @Override
        public void onServerError(int errorType, String error, String rawResult) {
            queuePoll();
            if (ViewLifecycleUtil.isViewAlive(value)) {
                value.onServerError(errorType, error, rawResult);
            }
        }


        @Override
        public void onOrderResult(OrderResult result) {
            if (ValueUtil.isNull(result)) return;
            // A trade status of 1 means paid. retryCount is set to 100 so that any later queuePoll
            // cancels instead of posting, the pay listener gets onPaySuccess, and the account
            // screen opens. Exceptions thrown by the listener are printed, so the screen still
            // opens and state still becomes FINISH.
            if (result.getTradeStatus() == 1) {
                //支付成功结束轮询
                retryCount = 100;
                try {
                    if (!TextUtils.isEmpty(orderId)) {
                        SquirrelPayListener listener = SquirrelHandler.getInstance().getPayListener();
                        String cpCustomerId = AuthManager.resolveAlias(orderId);
                        if (listener != null && ValueUtil.isNotEmpty(cpCustomerId)) {
                            listener.onPaySuccess(cpCustomerId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ActivityNavigator.openAccountScreen(SquirrelApplication.getContext());
                synchronized (lock) {
                    state = FINISH;
                }
            } else {
                // 未支付
                queuePoll();
            }
            if (ViewLifecycleUtil.isViewAlive(value)) {
                value.onOrderResult(result);
            }
        }
    }

    private void notifyCancel() {
        synchronized (lock) {
            state = CANCEL;
        }
        if (ValueUtil.isNotEmpty(orderId)) {
            SquirrelPayListener listener = SquirrelHandler.getInstance().getPayListener();
            String cpCustomerId = AuthManager.resolveAlias(orderId);
            if (listener != null && ValueUtil.isNotEmpty(cpCustomerId)) {
                listener.onPayCancel(cpCustomerId);
            }
        }
    }


    public synchronized void startPolling(String orderNo) {
        if (ValueUtil.isNotEmpty(orderNo)) {
            retryCount = 1;
            orderId = orderNo;
            queuePoll();
        } else {
            // With no order number nothing is posted. notifyCancel reaches the pay listener only
            // if an earlier startPolling left an order id behind.
            notifyCancel();
        }
    }

    public int getState() {
        synchronized (lock) {
            return state;
        }

    }


    /**
     * Example: startPolling sets retryCount to 1, so tries are posted 1, 2, 3 and 4 seconds after
     * each previous reply. The fifth queuePoll finds retryCount at 5 and calls notifyCancel.
     */
    private synchronized void postPoll(final String orderId) {
        if (retryCount <= 4) {
            try {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            OrderResultRequest request = new OrderResultRequest(orderId);
                            request.setListener(new PayOrderPollCallback());
                            request.start(getRef());
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyCancel();
                        }
                    }
                }, retryCount * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            retryCount++;
        } else {
            notifyCancel();
        }
    }

    private void queuePoll() {
        synchronized (lock) {
            // state is set to POLLING before postPoll, which may change it straight to CANCEL once
            // the tries are used up.
            state = POLLING;
        }
        postPoll(orderId);
    }
}
