/*
 * Polls the server for real-name status. startPolling resets the retry count and schedules run,
 * and each run sends one RealNameRequest with this object as its callback. The replies decide
 * whether to schedule another poll, stop, or forward to the listener held in value. At most four
 * requests go out per startPolling, spaced by DELAYS, after which the listener gets
 * onPollExhausted. retryCount, realNameInfo and pollTask are used both by run on the scheduler's
 * threads and by the request callbacks.
 */
package com.pelsatra.sdk.logic.request.callback;

import com.syrenor.plugin.model.RealNameInfo;
import com.pelsatra.sdk.entity.RealName;
import sdk.base.core.utils.Logger;
import com.pelsatra.sdk.logic.SquirrelHandler;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.base.error.RequestError;
import app.net.request.SoftHolder;
import sdk.base.core.utils.ViewLifecycleUtil;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;

public class RealNamePoller extends SoftHolder<RealNamePoller.RealNameListener>
        implements RealNameRequest.RealNameCallback, Runnable {

    private static final String logTag = com.pelsatra.sdk.StringDecoder.decode("");
    // Delays in seconds between polls, cycled by the retry count
    private static final long[] DELAYS = {1, 3, 5, 10};

    /**
     * The pool has three threads, but scheduleNext keeps at most one poll pending by cancelling
     * the previous one first.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);

    private RealNameInfo realNameInfo;
    private Future pollTask;
    private int retryCount;

    public RealNamePoller(Object owner) {
        super(owner);
    }

    private long currentDelay() {
        // Scheduling only happens while retryCount is below 4, so the index equals retryCount: 0→1
        // s, 1→3 s, 2→5 s, 3→10 s, for up to 19 s of waiting across four polls.
        return DELAYS[retryCount % DELAYS.length];
    }

    private void scheduleNext() {
        cancelPoll();
        if (retryCount < 4) {
            pollTask = scheduler.schedule(this, currentDelay(), TimeUnit.SECONDS);
        } else if (ViewLifecycleUtil.isViewAlive(value)) {
            value.onPollExhausted();
        }
    }

    private void cancelPoll() {
        Logger.logEvent(logTag, com.pelsatra.sdk.StringDecoder.decode(""));
        if (pollTask != null && (!pollTask.isDone() || !pollTask.isCancelled())) {
            pollTask.cancel(true);
        }
    }

    private void checkRealName() {
        Logger.logEvent(logTag, com.pelsatra.sdk.StringDecoder.decode(""));
        // Without poll info or a session id no request is sent, and the listener gets event 5 with
        // an error built from a string resource.
        if (realNameInfo != null) {
            Logger.logEvent(logTag, com.pelsatra.sdk.StringDecoder.decode(""), realNameInfo);
            String sessionId = SquirrelHandler.getInstance().getSessionId();
            if (ValueUtil.isNotEmpty(sessionId)) {
                if (retryCount < 4) {
                    RealNameRequest request = new RealNameRequest(realNameInfo, sessionId);
                    request.setCallback(this);
                    request.start(getRef());
                    // The count rises when a request is sent, so the next scheduleNext picks the
                    // following delay and stops after the fourth request.
                    retryCount++;
                } else {
                    if (ViewLifecycleUtil.isViewAlive(value)) {
                        value.onPollExhausted();
                    }
                }
            } else {
                reportFailure();
            }
        } else {
            reportFailure();
        }
    }

    private void reportFailure() {
        Logger.logEvent(logTag, com.pelsatra.sdk.StringDecoder.decode(""));
        if (ViewLifecycleUtil.isViewAlive(value)) {
            value.onEvent(5, "",
                    new RequestError(ResourceUtil.getStringByName(com.pelsatra.sdk.StringDecoder.decode(""),
                            new Object[0])), new Object[0]);
        }
    }

    public void startPolling(RealNameInfo info) {
        realNameInfo = info;
        retryCount = 0;
        scheduleNext();
    }

    @Override
    public void run() {
        // Cleared first so that a cancelPoll reached during this run does not call cancel(true) on
        // the task that is already executing.
        pollTask = null;
        checkRealName();
    }

    @Override
    public void onRealName(RealName realName) {
        Logger.logEvent(logTag, com.pelsatra.sdk.StringDecoder.decode(""));
        cancelPoll();
        if (realName != null && ViewLifecycleUtil.isViewAlive(value)) {
            value.onRealName(realName);
        }
    }

    @Override
    public void onFailure(int status, String code, String message) {
        Logger.logEvent(logTag,
                com.pelsatra.sdk.StringDecoder.decode("") + code + com.pelsatra.sdk.StringDecoder.decode("") + retryCount);
        // Only this code is retried: it reschedules with the next delay. Once four requests have
        // been sent, it also shows the server message, and scheduleNext then reports
        // onPollExhausted.
        if (com.pelsatra.sdk.StringDecoder.decode("").equals(code)) {
            if (retryCount >= 4) {
                SquirrelHandler.getInstance().showToast(message, 1);
            }
            scheduleNext();
        } else {
            // Any other failure code stops polling and hands the failure to the listener.
            cancelPoll();
            if (ViewLifecycleUtil.isViewAlive(value)) {
                value.onFailure(status, code, message);
            }
        }
    }

    @Override
    public void onEvent(int event, String code, RequestError errorCode, Object... args) {
        Logger.logEvent(logTag, com.pelsatra.sdk.StringDecoder.decode(""));
        // An event from the request counts as a failed attempt and triggers the next poll.
        scheduleNext();
    }

    @Override
    public void onFlag(int status, String code, boolean flag) {
        Logger.logEvent(logTag, com.pelsatra.sdk.StringDecoder.decode(""));
        if (ViewLifecycleUtil.isViewAlive(value)) {
            value.onFlag(status, code, flag);
        }
    }

    @Override
    public void onError(String code) {
    }

    @Override
    public void onCancel() {
    }

    public interface RealNameListener extends RealNameRequest.RealNameCallback {
        void onPollExhausted();
    }
}
