/*
 * Queues order numbers from start intents and works through them on one task submitted to
 * ExecutorManager. For each order the task creates a PayOrderPoller with this service as its
 * listener and blocks until the poller reports state 1 or ten minutes pass. Only then does it take
 * the next order. onBind returns null, so the service is used only through start commands.
 */
package com.pelsatra.sdk.logic.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.entity.OrderResult;
import com.pelsatra.sdk.logic.request.callback.PayOrderPoller;
import com.pelsatra.sdk.logic.request.callback.OrderResultRequest;
import app.base.error.RequestError;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ExecutorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

public class TradeResultQueryService extends Service implements OrderResultRequest.OrderResultCallback, Runnable {

    /**
     * A synchronized list, because onStartCommand adds on the main thread while the worker removes
     * from it.
     */
    private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

    /**
     * A new task is submitted only when there is none yet or the previous one has ended; otherwise
     * the running loop picks up new entries.
     */
    private Future queryFuture;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(StringDecoder.decode(""))) {
            String orderNo = intent.getStringExtra(StringDecoder.decode(""));
            if (ValueUtil.isNotEmpty(orderNo)) {
                commands.add(orderNo);
                if (null == queryFuture || queryFuture.isDone() || queryFuture.isCancelled()) {
                    queryFuture = ExecutorManager.getInstance().submit(this);
                }
            }
        }
        // Returns Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void run() {
        while (!commands.isEmpty()) {
            try {
                // remove(0) takes the oldest entry, so orders are handled in arrival order.
                String orderNo = commands.remove(0);
                if (ValueUtil.isNotEmpty(orderNo)) {
                    PayOrderPoller poller = new PayOrderPoller(this);
                    poller.setListener(this);
                    poller.startPolling(orderNo);

                    // wait up to ten minutes for the poller to reach state 1
                    long timeout = 600000L;
                    while (poller.getState() != 1 && timeout > 0) {
                        try {
                            Thread.sleep(100L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        timeout -= 100;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onOrderStatus(String status) {

    }

    @Override
    public void onNotify(int tradeType, String orderNo, String tradeMessage) {

    }

    @Override
    public void onQueryComplete() {

    }

    @Override
    public void onOrderResult(OrderResult orderResult) {

    }

    @Override
    public void onEvent(int tradeType, String orderNo, RequestError eventType, Object... extra) {

    }

    @Override
    public void onFlag(int tradeType, String orderNo, boolean isShow) {

    }
}
