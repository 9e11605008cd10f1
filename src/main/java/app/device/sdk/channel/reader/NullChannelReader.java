/*
 * Reader that yields no channel: its prefix and channel are empty and its priority is -1, so its
 * getChannel returns an empty string. ApkChannelReader extends it and overrides each of its
 * methods.
 */
package app.device.sdk.channel.reader;

import android.content.Context;

import app.device.sdk.channel.core.ChannelReader;

public class NullChannelReader extends ChannelReader {

    @Override
    public int getPriority() {
        return -1;
    }

    @Override
    public String getPrefix() {
        return "";
    }

    @Override
    public String readChannel(Context context) {
        return "";
    }
}
