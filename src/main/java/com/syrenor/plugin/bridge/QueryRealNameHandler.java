/*
 * Schedules repeated real-name queries on the main thread after a channel login, within a fixed
 * time window. onLoginSuccess records the start time and calls queryRealName. sendDelayRealName
 * posts a delayed message, which handleMessage turns into another queryRealName call at the query
 * interval. Login, logout and logout success clear subclass data and cancel any pending message.
 */
package com.syrenor.plugin.bridge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class QueryRealNameHandler implements Handler.Callback {

    private static final int TYPE_QUERY_REAL_NAME = 1;

    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    private volatile long startRealName;

    protected void clearDelayRealName() {
        // Moves the start time ahead by the window length, e.g. now plus 600000 ms by default, and
        // drops any pending query.
        startRealName = System.currentTimeMillis() + getDelayRealNameQuery();
        handler.removeMessages(TYPE_QUERY_REAL_NAME);
    }

    protected abstract void clearData();

    // 延迟实名制时间
    protected long getDelayRealNameQuery() {
        // 10 minutes, i.e. 600000 ms.
        return 10 * 60 * 1000;
    }

    // 实名制查询间隔
    protected long getQueryIntervalTime() {
        // 20 seconds between queries.
        return 20 * 1000;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        if (msg != null && msg.what == TYPE_QUERY_REAL_NAME) {
            queryRealName(getQueryIntervalTime());
        }
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }

    public void login() {
        clearData();
        clearDelayRealName();
    }

    public void logout() {
        clearData();
        clearDelayRealName();
    }

    // 当用户登录成功时调用本方法
    public void onLoginSuccess(final long delayQueryTime) {
        startRealName = System.currentTimeMillis();
        queryRealName(delayQueryTime);
    }

    public void onLogoutSuccess() {
        clearData();
        clearDelayRealName();
    }

    protected abstract void queryRealName(final long delayRealNameMillis);

    protected void sendDelayRealName(final long delayTime) {
        handler.removeMessages(TYPE_QUERY_REAL_NAME);
        boolean sendDelay = true;
        // A zero start time means none has been recorded yet, so the window starts now. With the
        // 10-minute default, a start at t and a call at t+601000 ms give an elapsed time over
        // 600000, so no message is posted.
        if (startRealName == 0) {
            startRealName = System.currentTimeMillis();
        } else {
            // 超过延迟实名制时间后不再发送查询
            if (System.currentTimeMillis() - startRealName > getDelayRealNameQuery()) {
                sendDelay = false;
            }
        }
        if (sendDelay) {
            handler.sendEmptyMessageDelayed(TYPE_QUERY_REAL_NAME, delayTime);
        }
    }
}
