/*
 * Turns an encoded string into plain text with a shared TripleDesDecryptor and a fixed key; the
 * OAID classes use it for reflected names and storage keys.
 */
package app.device.cache;

import app.sdk.core.common.crypto.TripleDesDecryptor;

public final class OaidDecoder {

    private static final TripleDesDecryptor decoder = new TripleDesDecryptor();

    public static String decode(String encrypted) {
        return decoder.decryptDesEde(encrypted, "HRCedtjsOtfqDVQViUe6XadS");
    }
}
