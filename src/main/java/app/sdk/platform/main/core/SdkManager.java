package app.sdk.platform.main.core;

import app.sdk.core.SdkManager2;

/**
 * {@link SdkManager2} under the name some of its callers use.
 */
public class SdkManager extends SdkManager2 {

    /** The SDK, which keeps the activity in front (getCurrentActivity). */
    public static SdkManager2 getActivityManager() {
        return getInstance();
    }
}
