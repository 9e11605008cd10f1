/*
 * Adds a channel user's account, profile fields, channel UID, channel token and serialized expand
 * info to BasePayload's device info map, and sends them to UrlPaths.LOGIN_URL.
 */
package com.pelsatra.sdk.logic.report.payload;

import static com.pelsatra.sdk.config.AuthManager.nullToEmpty;

import com.syrenor.plugin.model.ChannelUserInfo;
import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.config.SdkConstants.UrlPaths;

import java.util.Map;

import sdk.base.core.utils.JsonUtil;

public class ChannelUserPayload extends BasePayload {
    private ChannelUserInfo channelUserInfo;

    public ChannelUserPayload(ChannelUserInfo info) {
        super();
        this.channelUserInfo = info;
    }

    @Override
    public String getBaseUrl() {
        return UrlPaths.LOGIN_URL;
    }

    @Override
    public Map<String, String> buildExtraParams() {
        final Map<String, String> params = super.buildExtraParams();
        // The expand info is turned into JSON before the puts so it can be stored as one string
        // value at the end.
        final String expand = JsonUtil.toJson(channelUserInfo.getExpandInfo());


        // Text fields pass through nullToEmpty before they are stored, while the channel UID below
        // is converted with String.valueOf instead.
        params.put(StringDecoder.decode(""),
                nullToEmpty(channelUserInfo.getAccount()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(channelUserInfo.getNickName()));
        params.put(StringDecoder.decode(""),
                nullToEmpty(channelUserInfo.getPhone()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(channelUserInfo.getFaceUrl()));

        params.put(StringDecoder.decode(""),
                String.valueOf(channelUserInfo.getChannelUID()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(channelUserInfo.getChannelUserToken()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(expand));
        return params;
    }

}
