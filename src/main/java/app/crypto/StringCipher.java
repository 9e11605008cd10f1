/*
 * Decrypts a DES-encrypted string with the given key through CryptoUtil. When the input is null or
 * empty, or when decryption throws, it returns the input unchanged instead of failing.
 */
package app.crypto;

import sdk.base.core.utils.CryptoUtil;

public class StringCipher {


    public String decrypt(String param, String key) {
        if (param != null && !"".equals(param)) {
            try {
                return CryptoUtil.decryptDes(param, key);
            } catch (Exception e) {
                return param;
            }
        } else {
            return param;
        }
    }
}
