/*
 * Registers two MessageDisposeReceivers with LocalBroadcastManager: one for the package name as
 * action and one for that name plus ".other". It then sends through AppUtils. The queued broadcast
 * with a bundle reaches the first listener only once the main looper idles, while the broadcast
 * sent with true arrives at once. The receiver for the other action never fires.
 */
package com.zenranor.android.sdk.logic.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.request.AppUtils;
import app.sdk.main.listener.ResultListener;

/**
 * The SDK's result transport: AppUtils sends the result code (and the extras) as a local broadcast;
 * the MessageDisposeReceiver registered for that action hands them to its ResultListener, and one
 * registered for another action stays silent.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDisposeReceiverTest {

    /**
     * -1 marks a listener that has not been called, since the codes sent are 8 and 7.
     */
    private int code = -1;
    private Bundle extras;
    private int otherCode = -1;

    @Test
    public void broadcastCodeReachesListener() {
        Context context = RuntimeEnvironment.getApplication();
        String action = context.getPackageName();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.registerReceiver(new MessageDisposeReceiver(action, new ResultListener() {
            @Override
            public void onResult(int type, Bundle bundle) {
                code = type;
                extras = bundle;
            }
        }), new IntentFilter(action));
        // This second receiver's action differs only by its suffix, so it shows that a receiver
        // reacts to its own action only.
        manager.registerReceiver(new MessageDisposeReceiver(action + ".other", new ResultListener() {
            @Override
            public void onResult(int type, Bundle bundle) {
                otherCode = type;
            }
        }), new IntentFilter(action + ".other"));

        Bundle data = new Bundle();
        data.putString("orderId", "A100");
        AppUtils.sendBroadcastWithBundle(action, 8, context, data);
        // The bundle broadcast is queued: nothing has arrived until the main looper runs.
        assertEquals(-1, code);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, code);
        assertEquals("A100", extras.getString("orderId"));

        // Sent with true, code 7 reaches the listener without idling the looper.
        AppUtils.sendBroadcastAction(true, action, 7, context);
        assertEquals(7, code);
        // The extras belong to this broadcast alone; the earlier "orderId" is not carried over.
        assertNull(extras.getString("orderId"));
        // Neither broadcast reached the ".other" receiver.
        assertEquals(-1, otherCode);
    }
}
