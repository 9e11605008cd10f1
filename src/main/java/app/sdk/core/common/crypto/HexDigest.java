package app.sdk.core.common.crypto;

import java.security.MessageDigest;

import com.pelsatra.sdk.StringDecoder;

public class HexDigest {
    public static String digestHex(String str) {
        try {
            MessageDigest instance = MessageDigest.getInstance(StringDecoder.decode(""));
            instance.update(str.getBytes(StringDecoder.decode("")));
            return toHex(instance.digest()).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String toHex(byte[] bArr) {
        StringBuilder sb = new StringBuilder(bArr.length * 2);
        for (int i = 0; i < bArr.length; i++) {
            sb.append(Character.forDigit((bArr[i] & 240) >> 4, 16));
            sb.append(Character.forDigit(bArr[i] & 15, 16));
        }
        return sb.toString();
    }
}
