package com.selbenix.android.sdk.advertising.bean;

/**
 * The events the SDK reports to an advertising platform.
 */
public enum AdvertiseEvent {
    EVENT_INIT,
    EVENT_REGISTER,
    EVENT_PURCHASE
}
