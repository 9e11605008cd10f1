/*
 * Static wrappers over DES, XXTEA with Base64, an IV-based block cipher, Base64 and a hex digest.
 * Each string cipher catches its own exceptions. decryptBytes is the only method that declares
 * checked exceptions, so its caller must handle them.
 */
package sdk.base.core.utils;

import java.security.GeneralSecurityException;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.pelsatra.sdk.StringDecoder;

import app.sdk.core.common.crypto.Base64Codec;
import app.sdk.core.common.crypto.DesCipher;
import app.sdk.core.common.crypto.HexDigest;
import app.sdk.core.common.crypto.IvCipher;
import app.sdk.core.common.crypto.IvDecryptor;
import app.sdk.core.common.crypto.TeaCipher;

/**
 * One entry for the crypto primitives of app.sdk.core.common.crypto.
 * Like DesCipher, the string ciphers hand their input back when they fail
 * (callers such as ValueUtil.decryptTrimmedChecked tell failure that way).
 */
public class CryptoUtil {

    public static String encryptDes(String str, String key) {
        return DesCipher.encryptDes(str, key);
    }

    public static String decryptDes(String str, String key) {
        return DesCipher.decryptDes(str, key);
    }

    /** XXTEA, then Base64Codec; read back with decryptBytesToString. */
    public static String encryptWithKey(String str, String key) {
        try {
            String encrypted = TeaCipher.encryptToBase64(str, key);
            // A null result from the cipher counts as failure and also returns the input.
            return encrypted == null ? str : encrypted;
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    public static String encryptValue(String str, String key) {
        // Same result as encryptWithKey for the same arguments.
        return encryptWithKey(str, key);
    }

    public static String decryptBytesToString(String str, String key) {
        try {
            byte[] decrypted = TeaCipher.decryptString(str, key);
            // The decrypted bytes become text in the platform's default charset.
            return decrypted == null ? str : new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    public static String decryptAes(String str, String key) {
        try {
            // Any exception, including one raised inside IvDecryptor, returns the input as the
            // other string ciphers do.
            return IvDecryptor.decryptString(str, key);
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    /** The inverse of IvDecryptor.decryptString: the same key, IV and (hidden) names, in encrypt mode. */
    public static String encryptAes(String str, String key) {
        try {
            for (int length = key.length(); length < 8; length++) {
                key = key + "";
            }
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(StringDecoder.decode("")), StringDecoder.decode(""));
            Cipher instance = Cipher.getInstance(StringDecoder.decode(""));
            // The key bytes serve as both the key and the IV, so a key of a length the cipher
            // rejects throws here, and the catch returns the input.
            instance.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(key.getBytes(StringDecoder.decode(""))));
            // The cipher bytes are Base64-encoded through base64EncodeBytes, so the result is a
            // printable string.
            return base64EncodeBytes(instance.doFinal(str.getBytes(StringDecoder.decode(""))));
        } catch (Exception e) {
            // A null key also ends here, because key.length() throws before any cipher work.
            e.printStackTrace();
            return str;
        }
    }

    public static byte[] decryptBytes(byte[] data, String key, String iv) throws GeneralSecurityException, UnsupportedEncodingException {
        // Errors propagate as GeneralSecurityException or UnsupportedEncodingException instead of
        // returning the input.
        return IvCipher.decryptRaw(data, key, iv);
    }

    public static byte[] base64Decode(String str) {
        return Base64Codec.decode(str);
    }

    public static byte[] base64DecodeToBytes(String str) {
        // Same result as base64Decode.
        return Base64Codec.decode(str);
    }

    public static String base64EncodeBytes(byte[] bytes) {
        return Base64Codec.encode(bytes);
    }

    public static String hashString(String str) {
        return HexDigest.digestHex(str);
    }
}
