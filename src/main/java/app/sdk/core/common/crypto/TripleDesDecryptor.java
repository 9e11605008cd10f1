package app.sdk.core.common.crypto;

import com.github.megatronking.stringfog.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesDecryptor {
    public String decryptDesEde(String str, String str2) {
        if (str == null || "".equals(str)) {
            return str;
        }
        try {
            while (true) {
                int length = str2.length();
                if (length >= 8) {
                    break;
                }
                str2 = str2 + "\0";
            }
            byte[] decode = Base64.decode(str.getBytes("UTF-8"), 2);
            SecretKeySpec secretKeySpec = new SecretKeySpec(str2.getBytes("UTF-8"), "DESede");
            Cipher instance = Cipher.getInstance("DESede");
            instance.init(2, secretKeySpec);
            return new String(instance.doFinal(decode), "UTF-8");
        } catch (Exception unused) {
            return str;
        }
    }
}
