/*
 * Calls onLogout on every listener registered through android.database.Observable, holding its
 * observer list's lock.
 */
package com.pelsatra.sdk.logic.notify;

import android.database.Observable;

import com.pelsatra.sdk.listener.manager.SquirrelLogoutListener;

/**
 * The registered logout listeners.
 */
public class LogoutNotifier extends Observable<SquirrelLogoutListener> {

    public void notifyLogout() {
        synchronized (mObservers) {
            // Counting down keeps the indices still to visit valid if a listener unregisters
            // itself during its callback.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onLogout();
            }
        }
    }
}
