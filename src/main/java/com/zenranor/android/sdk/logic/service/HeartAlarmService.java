/*
 * Drives a periodic heartbeat with AlarmManager, using wake-up alarms on elapsed time since boot.
 * onCreate registers alarmReceiver for a package-specific action and calls scheduleAlarm. Each
 * alarm marks a heartbeat as pending and calls scheduleAlarm again on a new thread that holds the
 * shared lock. scheduleAlarm then either sends a ReportTask heartbeat or re-arms the alarm for the
 * time left in the expiry window. onDestroy cancels the alarm and unregisters the receiver.
 */
package com.zenranor.android.sdk.logic.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.syrenor.android.utils.app.ApolloApplication;
import com.zenranor.android.sdk.constants.SessionConstants;

import app.sdk.main.Strings;
import app.sdk.android.main.util.ReflectUtils;
import lib.core.base.common.manager.net.task.ReportTask;
import app.sdk.android.main.util.DateUtils;
import sdk.base.core.utils.Logger;

public class HeartAlarmService extends BaseHeartService {

    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;

    /**
     * Set when an alarm fires or the expiry window has lapsed, and cleared by sendHeartbeat, so
     * each pending mark leads to at most one heartbeat.
     */
    boolean heartbeatPending;

    private final BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // onReceive runs on the main thread, so the scheduling and any heartbeat submission
            // are moved to a new thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (HeartAlarmService.this.lock) {
                        HeartAlarmService.this.heartbeatPending = true;
                        scheduleAlarm();
                    }
                }
            }).start();
        }
    };

    private void scheduleAlarm() {
        long seconds = 0;

        if (HeartAlarmService.this.alarmManager == null) {
            HeartAlarmService.this.alarmManager = (AlarmManager) ApolloApplication.getAppContext().getSystemService(Strings.decode(""));
        }

        // The action is built the same way as the IntentFilter registered in onCreate, so the
        // alarm broadcast comes back to alarmReceiver.
        Intent intent = new Intent(getPackageName() + Strings.decode(""));

        // Created once with request code 0 and kept, so each re-arm passes the same PendingIntent
        // and replaces the earlier alarm instead of adding another.
        if (HeartAlarmService.this.alarmIntent == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android12及其以后版本需要额外标记PendingIntent的New/Updated时的行为(FLAG_IMMUTABLE)
                HeartAlarmService.this.alarmIntent = PendingIntent.getBroadcast(ApolloApplication.getAppContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                HeartAlarmService.this.alarmIntent = PendingIntent.getBroadcast(ApolloApplication.getAppContext(), 0, intent, 0);
            }
        }

        if (SessionConstants.expireTime > 0) {
            String expireLabel = DateUtils.formatTime(Strings.decode(""), SessionConstants.expireTime);
            Logger.getInstance().debug(Strings.decode("") + expireLabel);
            // Seconds left in a 600-second window counted from expireTime (milliseconds, compared
            // in whole seconds). With expireTime 100 s ago this gives 600 − 100 = 500, so the
            // alarm is set 500 s out. With expireTime 700 s ago it gives −100, which marks a
            // heartbeat as pending.
            seconds = 600 - (System.currentTimeMillis() / 1000 - SessionConstants.expireTime / 1000);
            Logger.getInstance().debug(Strings.decode("") + seconds + Strings.decode("") + DateUtils.formatNow(Strings.decode("")));
            if (seconds <= 0) {
                heartbeatPending = true;
            }
        }

        // Reached when the window has lapsed or expireTime is not positive, in which case seconds
        // stays 0. A pending heartbeat is sent, then a full 600 s is armed. On the first call from
        // onCreate nothing is pending, so no heartbeat goes out.
        if (seconds <= 0) {
            if (heartbeatPending) {
                sendHeartbeat();
            }
            seconds = 600;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            // Android S(12)及其以后版本需要用户显式授权允许设置精确Alarm
            Object result = ReflectUtils.callNoArgMethod(HeartAlarmService.this.alarmManager, Strings.decode(""));
            // The reflected no-arg call counts as permission only if it returns a Boolean true;
            // anything else counts as false.
            boolean canSchedule = false;
            if (result instanceof Boolean) {
                canSchedule = ((Boolean) result).booleanValue();
            }
            // When not permitted, no alarm is set, so no later broadcast re-enters scheduleAlarm.
            if (canSchedule) {
                HeartAlarmService.this.alarmManager.set(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + seconds * 1000,
                        HeartAlarmService.this.alarmIntent
                );
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Android M(6)及其以后版本支持引入闲时模式
            HeartAlarmService.this.alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + seconds * 1000,
                    HeartAlarmService.this.alarmIntent
            );
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // Android KK(4.4)及其以后版本引入精确Alarm
            HeartAlarmService.this.alarmManager.setExact(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + seconds * 1000,
                    HeartAlarmService.this.alarmIntent
            );
        } else {

            HeartAlarmService.this.alarmManager.set(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + seconds * 1000,
                    HeartAlarmService.this.alarmIntent
            );

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerReceiver(alarmReceiver, new IntentFilter(getPackageName() + Strings.decode("")));
        scheduleAlarm();

    }

    @Override
    public void onDestroy() {
        if (alarmManager!=null && alarmIntent!=null) {
            alarmManager.cancel(alarmIntent);
        }
        unregisterReceiver(alarmReceiver);

        super.onDestroy();
    }

    private void sendHeartbeat() {

        heartbeatPending = false;

        String szNow = DateUtils.formatNow(Strings.decode(""));
        Logger.getInstance().debug(Strings.decode("") + szNow);

        ReportTask task = new ReportTask();
        // This service is registered as the task's ServiceCallback, whose onFlag in
        // BaseHeartService reacts to a positive flag.
        task.setCallback(this);
        task.submit(this);

    }


}
