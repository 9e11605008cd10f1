/*
 * Hands channel and suffix reading to ChannelMeta and reports priority 0, the lowest among the
 * readers here that return a channel.
 */
package app.device.sdk.channel.reader;

import android.content.Context;

import app.common.channel.meta.ChannelMeta;
import app.device.sdk.channel.ChannelStrings;
import app.device.sdk.channel.core.ChannelReader;

public class MetaInfoChannelReader extends ChannelReader {

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getPrefix() {
        return ChannelStrings.decode("");
    }

    @Override
    public String readChannel(Context context) {
        return ChannelMeta.readChannel(context);
    }

    @Override
    public String getSuffix() {
        return ChannelMeta.getSuffix();
    }
}
