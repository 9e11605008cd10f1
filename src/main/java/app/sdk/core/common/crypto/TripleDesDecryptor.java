/*
 * Decrypts Base64 text with the JCE "DESede" cipher, using the key's UTF-8 bytes, and returns the
 * plaintext decoded as UTF-8. Null or empty input is returned at once, and any exception returns
 * the input unchanged.
 */
package app.sdk.core.common.crypto;

import com.github.megatronking.stringfog.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesDecryptor {
    public String decryptDesEde(String data, String key) {
        if (data == null || "".equals(data)) {
            return data;
        }
        try {
            while (true) {
                int length = key.length();
                if (length >= 8) {
                    break;
                }
                // Short keys are padded with NUL characters up to 8 characters.
                key = key + "\0";
            }
            byte[] encrypted = Base64.decode(data.getBytes("UTF-8"), Base64.NO_WRAP);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "DESede");
            // With no mode or padding in the transformation, the provider's defaults apply.
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(encrypted), "UTF-8");
        } catch (Exception unused) {
            return data;
        }
    }
}
