package com.quararex.password;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lets one password call run at a time.
 */
public class TaskLock {

    private static final AtomicBoolean locked = new AtomicBoolean(false);

    public static boolean tryLock() {
        return locked.compareAndSet(false, true);
    }

    public static void unlock() {
        locked.set(false);
    }
}
