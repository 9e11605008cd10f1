package com.sdk.sample;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

import app.lib.base.utils.cache.VoucherAdapter;

/**
 * Each test starts App as on a fresh install: Robolectric gives it a new data folder, and the
 * preferences that VoucherAdapter kept from an earlier test are dropped before App reads them.
 */
public class FreshInstall implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field prefs = VoucherAdapter.class.getDeclaredField("prefs");
            prefs.setAccessible(true);
            prefs.set(VoucherAdapter.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
