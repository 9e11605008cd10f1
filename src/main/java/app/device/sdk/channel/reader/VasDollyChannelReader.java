/*
 * Takes the channel that ChannelReaderUtil from VasDolly finds for the context, with priority 1
 * and a decoded prefix and suffix. getChannel adds the prefix only when that value is non-empty.
 */
package app.device.sdk.channel.reader;

import android.content.Context;

import com.tencent.vasdolly.helper.ChannelReaderUtil;

import app.device.sdk.channel.ChannelStrings;
import app.device.sdk.channel.core.ChannelReader;

public class VasDollyChannelReader extends ChannelReader {

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public String getPrefix() {
        return ChannelStrings.decode("");
    }

    @Override
    public String getSuffix() {
        return ChannelStrings.decode("");
    }

    @Override
    public String readChannel(Context context) {
        return ChannelReaderUtil.getChannel(context);
    }
}
