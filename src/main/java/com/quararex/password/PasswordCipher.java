package com.quararex.password;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts a password with the server's RSA public key (X.509, Base64) before it is sent; the
 * server learns from the key version which private key opens it. The cipher text goes as hex.
 */
public class PasswordCipher {

    public static String keyVersion = "";

    public static String publicKey = "";

    public static String getKeyVersion() {
        return keyVersion;
    }

    public static String encrypt(String password) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] data = cipher.doFinal(password.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
