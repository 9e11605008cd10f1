/*
 * A lazily created singleton that records activities in the order they are added, plus the last
 * add time for each activity class. The last list element is treated as the top. canOpen uses both
 * to refuse the top activity's class again within 3000 ms of its last add. All mutating and
 * reading methods are synchronized on the instance.
 */
package com.pelsatra.sdk.logic;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * Activity 栈管理类
 * 用于管理应用中的Activity栈，提供Activity的添加、移除、查找等功能
 */
public class ActivityStack {
    // 单例实例
    private static ActivityStack instance;
    // 用于同步的对象锁
    private static final Object LOCK = new Object();

    // Activity列表，存储当前应用中所有的Activity
    private LinkedList<Activity> activities = new LinkedList<Activity>();
    // Activity时间记录表，记录每个Activity类最后一次添加时间
    private LinkedHashMap<Class, Long> activityTimes = new LinkedHashMap<Class, Long>();

    private ActivityStack() {}

    /**
     * 获取ActivityStack单例实例
     *
     * @return ActivityStack实例
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * 移除指定的Activity
     *
     * @param activity 要移除的Activity实例
     */
    public synchronized void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            // Times are keyed by class, so removing one instance also drops the time shared by any
            // other instance of that class still in the list.
            activityTimes.remove(activity.getClass());
        }
    }

    /**
     * 获取栈顶的Activity
     *
     * @return 栈顶的Activity实例，如果栈为空则返回null
     */
    public synchronized Activity getTopActivity() {
        try {
            // getLast throws NoSuchElementException on an empty list, and that case is returned as
            // null.
            return activities.getLast();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 添加Activity到栈中
     *
     * @param activity 要添加的Activity实例
     */
    public synchronized void addActivity(Activity activity) {
        if (activity != null) {
            activities.add(activity);
            // Adding another instance of the same class overwrites that class's time with the
            // latest add.
            activityTimes.put(activity.getClass(), System.currentTimeMillis());
        }
    }

    /**
     * 检查是否可以打开指定的Activity
     * 防止重复打开同一个Activity
     *
     * @param clazz 要检查的Activity类
     * @return 如果可以打开返回true，否则返回false
     */
    public synchronized boolean canOpen(Class clazz) {
        if (clazz != null) {
            try {
                Activity activity = getTopActivity();
                if (activity != null) {
                    if (clazz.getName().equals(activity.getClass().getName())) {
                        Long startTime = activityTimes.get(activity.getClass());
                        // Example: the top activity is class A, added at 10000 ms. canOpen(A) at
                        // 12000 returns false because 2000 < 3000, and at 13000 it returns true. A
                        // different class, a missing time or any exception gives true.
                        if (startTime != null && System.currentTimeMillis() - startTime < 3000) {
                            return false;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
