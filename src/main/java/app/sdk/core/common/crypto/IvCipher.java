/*
 * Decrypts a byte array in one call. The key and IV strings are encoded into bytes with charset
 * names from StringDecoder, a fresh Cipher is initialised for decryption, and doFinal processes
 * all of the data. Nothing is caught, so bad padding, wrong key or IV lengths and unknown
 * algorithm names reach the caller as checked exceptions.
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

import com.pelsatra.sdk.StringDecoder;

public class IvCipher {
    public static byte[] decryptRaw(byte[] data, String key, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key bytes are used exactly as given, with no padding or truncation, so their length
        // must suit the named algorithm.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(StringDecoder.decode("")), StringDecoder.decode(""));
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(StringDecoder.decode("")));
        // Because a new Cipher is created for each call, no cipher state is shared between calls
        // or threads.
        Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        return cipher.doFinal(data);
    }
}
