/*
 * Adds at most one tagged, headless framework Fragment to an activity and relays its
 * activity-created, start and resume events to whatever StateListener was set, dropping the
 * listener on destroy. findFor looks the fragment up by the same tag. It returns null when the
 * activity is null or the tag maps to another fragment type.
 */
package com.zenranor.android.sdk.logic.life;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import app.sdk.main.Strings;
import app.sdk.main.listener.StateListener;

// Headless fragment that forwards its lifecycle events to a StateListener.
public class LifecycleFragment extends Fragment {
    private static final String FRAGMENT_TAG = Strings.decode("");
    private StateListener callback;

    public static void attach(Activity activity) {
        if (activity != null) {
            FragmentManager fragmentManager = activity.getFragmentManager();
            if (fragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
                fragmentManager.beginTransaction().add(new LifecycleFragment(), FRAGMENT_TAG).commit();
                // Runs the commit at once so that findFor, called from later onActivityCreated
                // callbacks of the same activity, can already find the fragment.
                fragmentManager.executePendingTransactions();
            }
        }
    }

    private void invokeCreated(StateListener stateListener) {
        if (stateListener != null) {
            stateListener.onInit();
        }
    }

    private void invokeResumed(StateListener stateListener) {
        if (stateListener != null) {
            stateListener.onClose();
        }
    }

    private void invokeStarted(StateListener stateListener) {
        if (stateListener != null) {
            stateListener.onReady();
        }
    }

    public static LifecycleFragment findFor(Activity activity) {
        if (activity != null) {
            Fragment findFragmentByTag = activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            if (findFragmentByTag instanceof LifecycleFragment) {
                return (LifecycleFragment) findFragmentByTag;
            }
        }
        return null;
    }

    public void setCallback(StateListener callback) {
        this.callback = callback;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        invokeCreated(this.callback);
    }

    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops events after destroy and releases the reference to it.
        this.callback = null;
    }

    /**
     * Resume is reported through onClose, which AppForegroundTracker's listener maps to onResumed.
     */
    public void onResume() {
        super.onResume();
        invokeResumed(this.callback);
    }

    public void onStart() {
        super.onStart();
        invokeStarted(this.callback);
    }
}
