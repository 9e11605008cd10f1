package app.sdk.core.main.util;

import app.payment.IntentUtils;

/**
 * Keeps the pay channel picked last on the pay screens: its WeChat pair [appId, user name], which
 * the pay channels read back as the last argument of their payment.
 */
public class DeviceUtils {

    private static String channelPair;

    /** @return whether a pair was kept (the super SDK's pay page keeps the first channel's) */
    public static boolean saveFile(String providerCode, String weChatAppID, String wxUserName) {
        channelPair = IntentUtils.toJsonPair(weChatAppID, wxUserName);
        return channelPair != null;
    }

    public static String getDeviceId() {
        return channelPair;
    }
}
