/*
 * Decrypts Base64 text with DES in CBC mode and PKCS5 padding, using the key bytes as both the key
 * and the IV; ChannelStrings calls it with a fixed key.
 */
package app.device.sdk.channel;

import com.github.megatronking.stringfog.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesStringDecoder {

    /**
     * Keys shorter than 8 characters are padded with NUL characters up to 8, because DESKeySpec
     * and the CBC IV need 8 bytes. Null or empty content is returned as it is, and any Base64 or
     * cipher failure also returns the input unchanged, so the caller gets the encoded text back.
     */
    public String decrypt(String content, String key) {
        if (content == null || "".equals(content))
            return content;
        try {
            int keyLen = key.length();
            if (keyLen < 8) {
                for (int i = keyLen; i < 8; i++) {
                    key = key + "\0";
                }
            }
            byte[] rawKey = Base64.decode(content.getBytes("UTF-8"), Base64.NO_WRAP);
            DESKeySpec dks = new DESKeySpec(key.getBytes("UTF-8"));
            SecretKey sk = SecretKeyFactory.getInstance("DES").generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv2 = new IvParameterSpec(key.getBytes("UTF-8"));
            cipher.init(Cipher.DECRYPT_MODE, sk, iv2);
            return new String(cipher.doFinal(rawKey), "UTF-8");
        } catch (Exception e) {
            return content;
        }
    }
}
