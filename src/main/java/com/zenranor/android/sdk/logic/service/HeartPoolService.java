/*
 * Runs the same heartbeat cycle as the alarm service, driven by a ScheduledExecutorService.
 * scheduleNext works out the seconds left in the 600-second expiry window, sends a heartbeat if
 * the window has lapsed and one is pending, and schedules run after that delay. run marks a
 * heartbeat pending and calls scheduleNext, so each run schedules the next one. onCreate starts
 * the chain and onDestroy cancels the outstanding task.
 */
package com.zenranor.android.sdk.logic.service;

import com.zenranor.android.sdk.constants.SessionConstants;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.sdk.main.Strings;
import lib.core.base.common.manager.net.task.ReportTask;
import lib.util.base.callback.listener.ServiceCallback;
import app.sdk.android.main.util.DateUtils;
import sdk.base.core.utils.Logger;

public class HeartPoolService extends BaseHeartService implements Runnable {

    final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);

    Future scheduledTask;
    boolean heartbeatPending;

    private synchronized void scheduleNext() {

        // The previous task is cancelled before a new one is scheduled; a task that is both done
        // and cancelled is left alone.
        if (scheduledTask != null && !(scheduledTask.isDone()&&scheduledTask.isCancelled())) {
            scheduledTask.cancel(true);
        }

        long seconds = 0;

        // 优先计算下一次失效时间
        if (SessionConstants.expireTime > 0) {
            String expireLabel = DateUtils.formatTime(Strings.decode(""), SessionConstants.expireTime);
            Logger.getInstance().debug(Strings.decode("") + expireLabel);
            // For example, expireTime 250 s ago gives 600 − 250 = 350, so run fires in 350 s; 900
            // s ago gives −300, which marks a heartbeat pending and sends it below.
            seconds = 600 - (System.currentTimeMillis() / 1000 - SessionConstants.expireTime / 1000);
            Logger.getInstance().debug(Strings.decode("") + seconds + Strings.decode("") + DateUtils.formatNow(Strings.decode("")));
            if (seconds <= 0) {
                heartbeatPending = true;
            }
        }

        if (seconds <= 0) {
            // 本轮已达到失效时间,那么执行心跳逻辑
            if (heartbeatPending) {
                sendHeartbeat();
            }
            // 下一次失效时间则为10分钟以后
            seconds = 600;
        }

        scheduledTask = scheduler.schedule(this, seconds, TimeUnit.SECONDS);

    }

    private void sendHeartbeat() {

        heartbeatPending = false;

        String szNow = DateUtils.formatNow(Strings.decode(""));
        Logger.getInstance().debug(Strings.decode("") + szNow);

        ReportTask task = new ReportTask();
        task.setCallback((ServiceCallback) this);
        task.submit(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        scheduleNext();

    }

    @Override
    public void onDestroy() {

        if (scheduledTask != null && !(scheduledTask.isDone()&&scheduledTask.isCancelled())) {
            scheduledTask.cancel(true);
        }

        super.onDestroy();
    }

    @Override
    public void run() {
        // Holds the shared lock while calling scheduleNext, which also synchronizes on this, so
        // the two monitors are always taken in that order here.
        synchronized (this.lock) {
            heartbeatPending = true;
            scheduleNext();
        }
    }

}
