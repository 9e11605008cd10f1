/*
 * Reads the channel from the installed APK file with ApkChannelParser and reports priority 2 with
 * its own decoded prefix and suffix. The parse result is shared through the static ApkChannelCache
 * fields, so parsing happens only on a call that finds loaded false.
 */
package app.device.sdk.channel.reader;

import android.content.Context;

import java.io.File;

import apk.tools.channel.parser.ApkChannelCache;
import apk.tools.channel.parser.ApkChannelParser;
import app.device.sdk.channel.ChannelStrings;

public class ApkChannelReader extends NullChannelReader {

    @Override
    public int getPriority() {
        return 2;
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
        // loaded is set before parsing, so a parse that throws is not retried, and the channel
        // stays as ApkChannelCache held it, turned into an empty string when it is null.
        if (!ApkChannelCache.loaded) {
            ApkChannelCache.loaded = true;//设置为已读取过
            try {
                // 从安装包文件中读取渠道号
                String apkPath = context.getApplicationInfo().sourceDir;
                ApkChannelCache.channel = ApkChannelParser.parse(new File(apkPath));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        String channel = ApkChannelCache.channel;
        if (null == channel)
            channel = "";
        return channel;
    }
}
