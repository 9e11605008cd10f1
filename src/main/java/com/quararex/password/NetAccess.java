package com.quararex.password;

import android.content.Context;

/**
 * Sends the calls to the server and names the error when the network is down.
 */
public class NetAccess {

    public static NetAccessResult get(Context context, String host, String url, String param,
                                      String encoding) {
        return new HttpClientTools(host, encoding).request(context, url, param);
    }

    /** -10801303 without a network, -10801309 when roaming, else -10801307 (the call failed) */
    public static int getNetworkErrorCode(Context context) {
        if (StringUtil.isEmpty(NetworkState.getNetworkType(context))) {
            return NetworkState.isRoaming(context) ? -10801309 : -10801303;
        }
        return -10801307;
    }
}
