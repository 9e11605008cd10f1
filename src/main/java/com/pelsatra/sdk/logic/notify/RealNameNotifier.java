/*
 * Hands the same RealNameInfo to every listener registered through android.database.Observable,
 * newest first, under the observer list's lock.
 */
package com.pelsatra.sdk.logic.notify;

import android.database.Observable;

import com.syrenor.plugin.model.RealNameInfo;
import com.pelsatra.sdk.listener.manager.SquirrelRealNameListener;

/**
 * The registered real-name listeners.
 */
public class RealNameNotifier extends Observable<SquirrelRealNameListener> {

    public void notifyRealNameResult(RealNameInfo realNameInfo) {
        synchronized (mObservers) {
            // Walking down from the end lets a listener remove itself mid-loop without an index
            // being skipped.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onRealNameResult(realNameInfo);
            }
        }
    }
}
