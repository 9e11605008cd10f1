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
    public static byte[] decryptRaw(byte[] bArr, String str, String str2) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(str.getBytes(StringDecoder.decode("")), StringDecoder.decode(""));
        IvParameterSpec ivParameterSpec = new IvParameterSpec(str2.getBytes(StringDecoder.decode("")));
        Cipher instance = Cipher.getInstance(StringDecoder.decode(""));
        instance.init(2, secretKeySpec, ivParameterSpec);
        return instance.doFinal(bArr);
    }
}
