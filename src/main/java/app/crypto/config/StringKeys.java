/*
 * Holds string constants whose values are each computed once, during static initialisation, by
 * decrypting a literal with the fixed key in StringCipherUtils. Because StringCipher hands back
 * null, empty or undecryptable input unchanged instead of throwing, loading this class cannot fail
 * on a bad literal. Such a field simply keeps its literal.
 */
package app.crypto.config;

import app.crypto.StringCipherUtils;

public class StringKeys {



    /**
     * Each field is evaluated in declaration order when the class first loads. Changing the key in
     * StringCipherUtils changes every field at once.
     */
    public static final String stringKey1 = StringCipherUtils.decryptWithDefaultKey("");


    public static final String stringKey2 = StringCipherUtils.decryptWithDefaultKey("");


    public static final String stringKey3 = StringCipherUtils.decryptWithDefaultKey("");


    public static final String stringKey4 = StringCipherUtils.decryptWithDefaultKey("");


    public static final String stringKey5 = StringCipherUtils.decryptWithDefaultKey("");


    public static final String stringKey6 = StringCipherUtils.decryptWithDefaultKey("");


    public static final String stringKey7 = StringCipherUtils.decryptWithDefaultKey("");


    public static final String stringKey8 = StringCipherUtils.decryptWithDefaultKey("");


    public static final String stringKey9 = StringCipherUtils.decryptWithDefaultKey("");


    public static final String stringKey10 = StringCipherUtils.decryptWithDefaultKey("");


    public static final String stringKey11 = StringCipherUtils.decryptWithDefaultKey("");


    public static final String stringKey12 = StringCipherUtils.decryptWithDefaultKey("");

    // The names callers use; hidden like the others.
    public static final String DEFAULT = StringCipherUtils.decryptWithDefaultKey("");

    /**
     * Like every field here, this value is final after class loading, so it can only be changed by
     * editing its literal or the shared key.
     */
    public static final String OK_HTTP = StringCipherUtils.decryptWithDefaultKey("");

    public static final String DEFAULT_KEY_NAME = StringCipherUtils.decryptWithDefaultKey("");

    public static final String defaultToken = StringCipherUtils.decryptWithDefaultKey("");

}
