/*
 * Maps a reader name from ChannelCache to a new ChannelReader, ignoring case and surrounding
 * spaces; an empty or unknown name gives null.
 */
package app.device.sdk.channel.core;

import android.text.TextUtils;

import app.device.sdk.channel.ChannelStrings;
import app.device.sdk.channel.reader.ApkChannelReader;
import app.device.sdk.channel.reader.MetaInfoChannelReader;
import app.device.sdk.channel.reader.NullChannelReader;
import app.device.sdk.channel.reader.VasDollyChannelReader;

/**
 * 渠道读取工厂
 */
public class ChannelReaderFactory {

    /**
     * The int test rejects most names without decoding anything, and a matching hash alone is not
     * enough, because equals on the decoded name must also hold. Each call builds a new reader, so
     * reuse depends on a caller such as ChannelCache caching it.
     */
    public static ChannelReader createReader(String readSource) {
        if (!TextUtils.isEmpty(readSource)) {
            String channelSource = readSource.trim().toLowerCase();
            // 先比较哈希值，命中后再比较解码出的名称
            int hashCode = channelSource.hashCode();
            if (hashCode == -2047085653 && channelSource.equals(ChannelStrings.decode(""))) {
                return new MetaInfoChannelReader();
            }
            if (hashCode == 102199 && channelSource.equals(ChannelStrings.decode(""))) {
                return new VasDollyChannelReader();
            }
            if (hashCode == 3305108 && channelSource.equals(ChannelStrings.decode(""))) {
                return new ApkChannelReader();
            }
            if (hashCode == 1544803905 && channelSource.equals(ChannelStrings.decode(""))) {
                return new NullChannelReader();
            }
        }
        return null;
    }
}
