/*
 * Lists the Activity callbacks a bridge receives so that a channel SDK can follow the host
 * activity's lifecycle, new intents, activity results and permission results. onBackPressed
 * returns a boolean, so the implementation can report whether it consumed the back press.
 */
package com.syrenor.plugin.bridge;

import android.app.Activity;
import android.content.Intent;

/**
 * The host activity's events, handed on by CommonBridge.
 */
public interface ApolloActivityBridge {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    boolean onBackPressed(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
