package apk.tools.channel.parser;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Reads the channel written as the APK's zip comment.
 */
public class ApkChannelParser {

    /**
     * @return the trimmed comment, or null when the APK has none
     */
    public static String parse(File apk) throws IOException {
        try (ZipFile zip = new ZipFile(apk)) {
            String comment = zip.getComment();
            return comment == null ? null : comment.trim();
        }
    }
}
