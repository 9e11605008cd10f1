/*
 * Shares one StringCipher instance and decrypts strings with the single key fixed in this class.
 */
package app.crypto;

public final class StringCipherUtils {


    private static final StringCipher cipher = new StringCipher();


    public static String decryptWithDefaultKey(String param) {
        return cipher.decrypt(param, "OPJUeX+Xf8hU8UBwht9X8T6i");
    }

}
