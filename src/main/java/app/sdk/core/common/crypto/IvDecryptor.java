/*
 * Decrypts Base64 text whose key string also supplies the IV. The text is decoded with CryptoUtil
 * rather than Base64Codec, so the input must use that decoder's alphabet. The result is decoded
 * with a charset named through StringDecoder. Unlike DesCipher, it catches nothing: every failure
 * propagates to the caller as one of the declared exceptions.
 */
package app.sdk.core.common.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import sdk.base.core.utils.CryptoUtil;
import com.pelsatra.sdk.StringDecoder;

public class IvDecryptor {
    public static String decryptString(String data, String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The loop runs once for each character the key is short of 8.
        for (int length = key.length(); length < 8; length++) {
            key = key + "";
        }
        byte[] encrypted = CryptoUtil.base64Decode(data);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(StringDecoder.decode("")), StringDecoder.decode(""));
        Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
        // The IV is the same byte array as the key, so any change to the key also changes the IV.
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(key.getBytes(StringDecoder.decode(""))));
        return new String(cipher.doFinal(encrypted), StringDecoder.decode(""));
    }
}
