package com.sdk.sample;

import android.app.Application;

import com.syrenor.plugin.bridge.ApolloBridge;
import com.pelsatra.sdk.chudian.Chudian;

public class App extends Application {

    public ApolloBridge tssdkBridge;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set up in Application.onCreate, so it runs before any activity starts.
        tssdkBridge = new Chudian();
        tssdkBridge.applicationOnCreate(this);
    }
}
