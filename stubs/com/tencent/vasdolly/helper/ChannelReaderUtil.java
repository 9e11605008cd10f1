// Stands in for VasDolly's ChannelReaderUtil (com.tencent.vasdolly), which no registry serves.
package com.tencent.vasdolly.helper;

import android.content.Context;

import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel VasDolly's v1 scheme writes into the APK's zip comment: the channel's UTF-8
 * bytes, their length as a little-endian short, then the 8-byte magic. The v2 scheme (a block in
 * the APK signing block) is not read.
 */
public class ChannelReaderUtil {

    private static final byte[] MAGIC = "ltlovezh".getBytes(StandardCharsets.US_ASCII);
    private static final int EOCD_SIZE = 22;

    /** The channel of the running APK, or null when it carries none. */
    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            byte[] comment = readComment(apk);
            int n = comment == null ? 0 : comment.length;
            if (n < MAGIC.length + 2) {
                return null;
            }
            for (int i = 0; i < MAGIC.length; i++) {
                if (comment[n - MAGIC.length + i] != MAGIC[i]) {
                    return null;
                }
            }
            int end = n - MAGIC.length - 2;
            int length = (comment[end] & 0xff) | (comment[end + 1] & 0xff) << 8;
            if (length > end) {
                return null;
            }
            return new String(comment, end - length, length, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The zip comment: the end-of-central-directory record is found from the end of the file. */
    private static byte[] readComment(RandomAccessFile apk) throws Exception {
        long size = apk.length();
        int tail = (int) Math.min(size, EOCD_SIZE + 0xffff);
        byte[] buf = new byte[tail];
        apk.seek(size - tail);
        apk.readFully(buf);
        for (int i = tail - EOCD_SIZE; i >= 0; i--) {
            if (buf[i] == 0x50 && buf[i + 1] == 0x4b && buf[i + 2] == 0x05 && buf[i + 3] == 0x06) {
                int length = (buf[i + 20] & 0xff) | (buf[i + 21] & 0xff) << 8;
                if (i + EOCD_SIZE + length == tail) {
                    byte[] comment = new byte[length];
                    System.arraycopy(buf, i + EOCD_SIZE, comment, 0, length);
                    return comment;
                }
            }
        }
        return null;
    }
}
