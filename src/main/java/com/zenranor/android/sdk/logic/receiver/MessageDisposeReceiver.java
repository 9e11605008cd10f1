/*
 * Hands a matching broadcast on to a ResultListener: when the intent's action equals the filter
 * given at construction, its integer code extra and the full extras bundle go to onResult, and
 * every other action is ignored.
 */
package com.zenranor.android.sdk.logic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.sdk.main.Strings;
import app.sdk.main.listener.ResultListener;

public class MessageDisposeReceiver extends BroadcastReceiver {

    private final String actionFilter;
    private final ResultListener listener;

    public MessageDisposeReceiver(String actionFilter, ResultListener listener){
        this.actionFilter = actionFilter;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action!=null && action.equals(this.actionFilter)) {
            if (this.listener!=null) {
                // A missing code extra yields 0, and the bundle passed along still holds the code
                // entry itself.
                int code = intent.getIntExtra(Strings.decode(""), 0);
                Bundle bundle = intent.getExtras();
                this.listener.onResult(code, bundle);
            }
        }
    }
}
