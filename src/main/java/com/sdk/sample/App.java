/*
 * Application subclass that runs the parent's startup first, then creates a Chudian bridge and
 * passes it this application.
 */
package com.sdk.sample;

import com.syrenor.plugin.bridge.ApolloBridge;
import com.pelsatra.sdk.chudian.Chudian;
import com.pelsatra.sdk.app.SquirrelApplication;

public class App extends SquirrelApplication {

    public ApolloBridge tssdkBridge;

    @Override
    public void onCreate() {
        super.onCreate();

        tssdkBridge = new Chudian();
        tssdkBridge.applicationOnCreate(this);
    }
}
