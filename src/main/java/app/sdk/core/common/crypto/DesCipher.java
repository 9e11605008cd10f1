package app.sdk.core.common.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import com.pelsatra.sdk.StringDecoder;

public class DesCipher {
    public static String encryptDes(String str, String str2) {
        String str3;
        try {
            Cipher instance = Cipher.getInstance(StringDecoder.decode(""));
            for (int length = str2.length(); length < 8; length++) {
                str2 = str2 + "";
            }
            DESKeySpec dESKeySpec = new DESKeySpec(str2.getBytes(StringDecoder.decode("")));
            instance.init(1, SecretKeyFactory.getInstance(StringDecoder.decode("")).generateSecret(dESKeySpec), new IvParameterSpec(str2.getBytes(StringDecoder.decode(""))));
            str3 = Base64Codec.encode(instance.doFinal(str.getBytes(StringDecoder.decode(""))));
        } catch (Exception e) {
            e.printStackTrace();
            str3 = str;
        }
        return str3;
    }

    public static String decryptDes(String str, String str2) {
        String str3;
        try {
            byte[] decode = Base64Codec.decode(str);
            Cipher instance = Cipher.getInstance(StringDecoder.decode(""));
            for (int length = str2.length(); length < 8; length++) {
                str2 = str2 + "";
            }
            DESKeySpec dESKeySpec = new DESKeySpec(str2.getBytes(StringDecoder.decode("")));
            instance.init(2, SecretKeyFactory.getInstance(StringDecoder.decode("")).generateSecret(dESKeySpec), new IvParameterSpec(str2.getBytes(StringDecoder.decode(""))));
            str3 = new String(instance.doFinal(decode));
        } catch (Exception e) {
            e.printStackTrace();
            str3 = str;
        }
        return str3;
    }
}
