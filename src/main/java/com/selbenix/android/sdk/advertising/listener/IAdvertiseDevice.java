package com.selbenix.android.sdk.advertising.listener;

/**
 * Where an advertising platform reads the device's ids from. Absent from the first commit:
 * written from its callers.
 */
public interface IAdvertiseDevice {

    /** The device's open id (OAID); "" when there is none. */
    String getOpenId();
}
