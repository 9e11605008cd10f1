/*
 * Sends zone, server, platform, channel, version, extra data and timing values to REPORT_URL. The
 * constructor only stores them, and buildExtraParams adds each one as a single string entry after
 * the base device info.
 */
package com.pelsatra.sdk.logic.report.payload;

import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.config.SdkConstants;

import java.util.Map;

public class ConfigPayload extends BasePayload {
    private int zoneId;
    private int serverId;
    private String platformId;
    private String channelId;
    private String sdkVersion;
    private String appVersion;
    private String extraData;
    private long timestamp;
    private long startTime;
    private long endTime;

    /**
     * Arguments are stored as given, with no checks; start and end are not compared with each
     * other or with time.
     */
    public ConfigPayload(int zoneId, int serverId, String platform,
                         String channel, String sdk, String app, String data,
                         long time, long start, long end) {
        super();
        this.zoneId = zoneId;
        this.serverId = serverId;
        this.platformId = platform;
        this.channelId = channel;
        this.sdkVersion = sdk;
        this.appVersion = app;
        this.extraData = data;
        this.timestamp = time;
        this.startTime = start;
        this.endTime = end;
    }

    @Override
    public String getBaseUrl() {
        return SdkConstants.UrlPaths.REPORT_URL;
    }

    @Override
    public Map<String, String> buildExtraParams() {
        final Map<String, String> params = super.buildExtraParams();

        // Numbers go through String.valueOf, so a zoneId of 3 becomes "3" and a long timestamp
        // keeps all of its digits.
        params.put(StringDecoder.decode(""), String.valueOf(zoneId));
        params.put(StringDecoder.decode(""), String.valueOf(serverId));
        // Unlike the other payloads, these strings are put without nullToEmpty, so a null
        // constructor argument reaches the map as null.
        params.put(StringDecoder.decode(""), platformId);
        params.put(StringDecoder.decode(""), channelId);
        params.put(StringDecoder.decode(""), sdkVersion);
        params.put(StringDecoder.decode(""), appVersion);
        params.put(StringDecoder.decode(""), extraData);
        params.put(StringDecoder.decode(""), String.valueOf(timestamp));
        params.put(StringDecoder.decode(""), String.valueOf(startTime));
        params.put(StringDecoder.decode(""), String.valueOf(endTime));

        return params;
    }

    /**
     * Sets two retries for this request in place of the RequestBuilder2 default.
     */
    @Override
    public int getRetries() {
        return 2;
    }
}
