/*
 * Base type for channel sources. Subclasses supply readChannel, a prefix and a priority, and
 * getChannel joins the prefix, a decoded separator and the raw channel, returning an empty string
 * when the source has none.
 */
package app.device.sdk.channel.core;

import android.content.Context;

import app.device.sdk.channel.ChannelStrings;
import sdk.base.core.utils.ValueUtil;

public abstract class ChannelReader {

    /**
     * 获取渠道号
     * @param context
     * @return
     */
    public String getChannel(Context context) {
        String channel_base = readChannel(context);
        if (ValueUtil.isNotEmpty(channel_base)) {
            return getPrefix() + ChannelStrings.decode("") + channel_base;
        }
        return "";
    }

    /**
     * 前缀
     */
    public abstract String getPrefix();

    /**
     * Defaults to empty, and getChannel does not use the suffix.
     */
    public String getSuffix() {
        return "";
    }

    /**
     * 读取渠道号
     * @param context
     * @return
     */
    public abstract String readChannel(Context context);

    public abstract int getPriority();

}
