/*
 * Hashes a string's bytes with a MessageDigest and returns the digest as upper-case hex, or ""
 * after printing the stack trace if anything fails. toHex writes two lower-case digits for each
 * byte, which is why digestHex upper-cases the result.
 */
package app.sdk.core.common.crypto;

import java.security.MessageDigest;

import com.pelsatra.sdk.StringDecoder;

public class HexDigest {
    public static String digestHex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(""));
            digest.update(text.getBytes(StringDecoder.decode("")));
            return toHex(digest.digest()).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble is written first, and masking before the shift avoids sign
            // extension. For example, byte -1 gives 15 and 15, which produce "ff".
            sb.append(Character.forDigit((bytes[i] & 240) >> 4, 16));
            sb.append(Character.forDigit(bytes[i] & 15, 16));
        }
        return sb.toString();
    }
}
