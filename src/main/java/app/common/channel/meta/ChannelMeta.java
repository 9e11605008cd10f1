package app.common.channel.meta;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the channel from an entry of the APK's META-INF: its first line is the channel, a second
 * line, if any, the suffix.
 */
public class ChannelMeta {

    private static final String ENTRY = "META-INF/channel";

    private static String suffix = "";

    /**
     * @return the channel, or "" when the APK has no such entry
     */
    public static String readChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            ZipEntry entry = apk.getEntry(ENTRY);
            if (entry == null) {
                return "";
            }
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(apk.getInputStream(entry), StandardCharsets.UTF_8))) {
                String channel = reader.readLine();
                String line = reader.readLine();
                suffix = line == null ? "" : line.trim();
                return channel == null ? "" : channel.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @return the suffix the last {@link #readChannel} found
     */
    public static String getSuffix() {
        return suffix;
    }
}
