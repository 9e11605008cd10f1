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
    public static String decryptString(String str, String str2) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        for (int length = str2.length(); length < 8; length++) {
            str2 = str2 + "";
        }
        byte[] base64Decode = CryptoUtil.base64Decode(str);
        SecretKeySpec secretKeySpec = new SecretKeySpec(str2.getBytes(StringDecoder.decode("")), StringDecoder.decode(""));
        Cipher instance = Cipher.getInstance(StringDecoder.decode(""));
        instance.init(2, secretKeySpec, new IvParameterSpec(str2.getBytes(StringDecoder.decode(""))));
        return new String(instance.doFinal(base64Decode), StringDecoder.decode(""));
    }
}
