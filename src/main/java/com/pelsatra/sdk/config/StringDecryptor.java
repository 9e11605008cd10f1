/*
 * Decrypts an AES string through CryptoUtil with the given key, returning null or empty input
 * unchanged.
 */
package com.pelsatra.sdk.config;

import sdk.base.core.utils.CryptoUtil;

public class StringDecryptor {
    public String decrypt(String encryptedStr, String key) {
        return (encryptedStr == null || "".equals(encryptedStr))
                ? encryptedStr
                : CryptoUtil.decryptAes(encryptedStr, key);
    }
}
