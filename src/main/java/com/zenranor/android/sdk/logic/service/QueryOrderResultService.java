/*
 * Collects order transaction ids and polls their payment results one at a time on a background
 * worker. enqueue starts the service with an id extra. onStartCommand appends the id to a
 * synchronized list and submits run to ExecutorManager when no worker is active. run drains the
 * list, starting a PayTask2 poll for each id and waiting up to 10 minutes for its status to reach
 * 1 before moving to the next id.
 */
package com.zenranor.android.sdk.logic.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.zenranor.android.sdk.entity.OrderResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import app.sdk.main.Strings;
import sdk.game.platform.core.manager.feature.presenter.PayTask2;
import app.base.error.RequestError;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ExecutorManager;

/**
 * 集中管理订单单号的轮询查询任务
 */
public class QueryOrderResultService extends Service implements Runnable, PayTask2.PayListener {

    /**
     * A null context or an empty id is dropped without starting the service.
     */
    public static void enqueue(Context context, String szTxid){
        if (context!=null && ValueUtil.isNotEmpty(szTxid)) {
            Intent intent = new Intent(context, QueryOrderResultService.class);
            intent.putExtra(Strings.decode(""), szTxid);
            context.startService(intent);
        }
    }

    /**
     * Written by onStartCommand and drained by the worker thread, hence the synchronized wrapper.
     */
    private final List<String> pendingOrders = Collections.synchronizedList(new ArrayList<String>());
    private Future workFuture;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {

            Bundle bundle = intent.getExtras();
            if (bundle != null) {

                if (bundle.containsKey(Strings.decode(""))) {

                    String szTxid = intent.getStringExtra(Strings.decode(""));
                    if (ValueUtil.isNotEmpty(szTxid)) {

                        this.pendingOrders.add(szTxid);

                        // Ids added while a worker runs are picked up by its loop; a new worker is
                        // submitted only once the previous future is finished or cancelled.
                        if (this.workFuture == null || this.workFuture.isDone() || this.workFuture.isCancelled()) {
                            this.workFuture = ExecutorManager.getInstance().submit(this);
                        }

                    }

                }
            }

        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onFlag(int code, String msg, boolean isPositive) {
        // nothing to do
    }

    @Override
    public void onFailure(int code, String errMsg, String reqUrl) {
        // nothing to do
    }

    @Override
    public void onError(String msg) {
        // nothing to do
    }

    @Override
    public void onCancel() {
        // nothing to do
    }

    @Override
    public void onFinish() {
        // nothing to do
    }

    @Override
    public void onEvent(int code, String msg, RequestError errorType, Object... data) {
        // nothing to do
    }

    /**
     * Outcomes are not taken from the listener; run tracks each poll only through getStatus.
     */
    @Override
    public void onOrderResult(OrderResult orderResult) {
        // nothing to do
    }


    @Override
    public void run() {

        while (!this.pendingOrders.isEmpty()) {

            // Each id has its own try, so an exception is printed and the loop moves on to the
            // next id.
            try {
                // Taking from the head handles ids in arrival order.
                String txid = this.pendingOrders.remove(0);
                if (ValueUtil.isNotEmpty(txid)) {
                    PayTask2 payTask = new PayTask2(this);
                    payTask.setListener(this);
                    payTask.startPolling(txid);
                    long timeout = 600 * 1000; // 10分钟超时
                    // The budget counts only sleep time: 600 000 ms in 100 ms steps is 6000
                    // checks, and every id queued behind this one waits that long.
                    while (payTask.getStatus() != 1 && timeout > 0) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                        timeout -= 100;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

}
