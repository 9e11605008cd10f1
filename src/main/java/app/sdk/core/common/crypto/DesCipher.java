/*
 * Encrypts and decrypts strings with a JCE cipher whose algorithm names and charsets are supplied
 * by StringDecoder. The key string's bytes serve as both the secret key and the IV. Ciphertext is
 * stored as text through Base64Codec. If anything fails, each method prints the stack trace and
 * returns its input unchanged, so a caller cannot tell a failure from an unchanged result.
 */
package app.sdk.core.common.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import com.pelsatra.sdk.StringDecoder;

public class DesCipher {
    public static String encryptDes(String data, String key) {
        String result;
        try {
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
            // The loop runs once for each character the key is short of 8.
            for (int length = key.length(); length < 8; length++) {
                key = key + "";
            }
            DESKeySpec keySpec = new DESKeySpec(key.getBytes(StringDecoder.decode("")));
            // DESKeySpec reads only the first 8 key bytes and throws if there are fewer. The full
            // byte array also becomes the IV, so the key length must be one the cipher accepts as
            // an IV.
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance(StringDecoder.decode("")).generateSecret(keySpec), new IvParameterSpec(key.getBytes(StringDecoder.decode(""))));
            result = Base64Codec.encode(cipher.doFinal(data.getBytes(StringDecoder.decode(""))));
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the plaintext comes back in place of ciphertext.
            result = data;
        }
        return result;
    }

    public static String decryptDes(String data, String key) {
        String result;
        try {
            byte[] encrypted = Base64Codec.decode(data);
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
            for (int length = key.length(); length < 8; length++) {
                key = key + "";
            }
            DESKeySpec keySpec = new DESKeySpec(key.getBytes(StringDecoder.decode("")));
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance(StringDecoder.decode("")).generateSecret(keySpec), new IvParameterSpec(key.getBytes(StringDecoder.decode(""))));
            // The plaintext is decoded with the platform default charset, while encryptDes encodes
            // it with a charset named through StringDecoder.
            result = new String(cipher.doFinal(encrypted));
        } catch (Exception e) {
            e.printStackTrace();
            result = data;
        }
        return result;
    }
}
