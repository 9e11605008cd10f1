/*
 * Encrypts and decrypts byte arrays by packing them into int words. Encryption adds a word holding
 * the original byte length, and decryption checks that word and trims its output to it. padKey
 * forces every key to 16 bytes. The String entry points encode text with a charset named through
 * StringDecoder, and the Base64 variants use Base64Codec. Empty arrays are returned as they are.
 */
package app.sdk.core.common.crypto;

import java.io.UnsupportedEncodingException;

import com.pelsatra.sdk.StringDecoder;

// Block TEA (XXTEA) over little-endian 32-bit words with a 128-bit key.
public class TeaCipher {
    /**
     * Added to sum once per round during encryption. Decryption starts from rounds times this
     * value and subtracts it until sum is 0, which relies on Java int overflow wrapping the same
     * way in both directions.
     */
    private static final int DELTA_CHECKSUM = -1640531527;

    private static int[] encryptWords(int[] data, int[] key) {
        int last = data.length - 1;
        if (last < 1) {
            return data;
        }
        // Fewer words get more rounds: 2 words give 52/2+6 = 32 rounds, and 5 words give 10+6 =
        // 16.
        int rounds = (52 / (last + 1)) + 6;
        int sum = 0;
        int z = data[last];
        while (true) {
            // roundsLeft is taken before the test, so the body runs exactly rounds times.
            int roundsLeft = rounds - 1;
            if (rounds <= 0) {
                return data;
            }
            sum += DELTA_CHECKSUM;
            // e changes with each round's sum and, combined with p in mix, chooses which of the
            // four key words is used.
            int e = (sum >>> 2) & 3;
            int p = 0;
            // Each word is changed using its right neighbour y and z, the word just written before
            // it.
            while (p < last) {
                int next = p + 1;
                int y = data[next];
                z = data[p] + mix(sum, y, z, p, e, key);
                data[p] = z;
                p = next;
            }
            // The last word wraps around and uses data[0], which has already been updated in this
            // round.
            z = data[last] + mix(sum, data[0], z, p, e, key);
            data[last] = z;
            rounds = roundsLeft;
        }
    }

    public static final String encryptToBase64(String data, String key) {
        byte[] encryptString = encryptString(data, key);
        if (encryptString == null) {
            return null;
        }
        return Base64Codec.encode(encryptString);
    }

    private static int mix(int sum, int y, int z, int p, int e, int[] key) {
        return ((sum ^ y) + (key[(p & 3) ^ e] ^ z)) ^ (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)));
    }

    private static int[] decryptWords(int[] data, int[] key) {
        int last = data.length - 1;
        if (last < 1) {
            return data;
        }
        int rounds = (52 / (last + 1)) + 6;
        int y = data[0];
        // Starts from the sum that encryption reached after its final round.
        int sum = rounds * DELTA_CHECKSUM;
        while (sum != 0) {
            int e = (sum >>> 2) & 3;
            // The words are undone in reverse order, last to first, so y always holds the right
            // neighbour that has just been restored.
            for (int p = last; p > 0; p--) {
                y = data[p] - mix(sum, y, data[p - 1], p, e, key);
                data[p] = y;
            }
            y = data[0] - mix(sum, y, data[last], 0, e, key);
            data[0] = y;
            sum -= DELTA_CHECKSUM;
        }
        return data;
    }

    public static final byte[] encryptString(String data, String key) {
        try {
            // Returns null only when the charset name is not supported; decryptBytes below does
            // the same.
            return encryptBytes(data.getBytes(StringDecoder.decode("")), key.getBytes(StringDecoder.decode("")));
        } catch (UnsupportedEncodingException unused) {
            return null;
        }
    }

    public static final byte[] decryptString(String data, String key) {
        return decryptBytes(Base64Codec.decode(data), key);
    }

    public static final byte[] decryptBytes(byte[] data, String key) {
        try {
            return decryptBytes(data, key.getBytes(StringDecoder.decode("")));
        } catch (UnsupportedEncodingException unused) {
            return null;
        }
    }

    private static byte[] padKey(byte[] key) {
        // Longer keys keep their first 16 bytes; shorter ones are zero-filled, so a 5-byte key is
        // followed by 11 zero bytes.
        if (key.length == 16) {
            return key;
        }
        byte[] padded = new byte[16];
        if (key.length < 16) {
            System.arraycopy(key, 0, padded, 0, key.length);
        } else {
            System.arraycopy(key, 0, padded, 0, 16);
        }
        return padded;
    }

    private static int[] toIntArray(byte[] data, boolean withLength) {
        int count;
        // The count rounds up, so 5 bytes need 2 words.
        if ((data.length & 3) == 0) {
            count = data.length >>> 2;
        } else {
            count = (data.length >>> 2) + 1;
        }
        int[] words;
        if (withLength) {
            // The extra last word carries the original byte length.
            words = new int[count + 1];
            words[count] = data.length;
        } else {
            words = new int[count];
        }
        int length = data.length;
        for (int index = 0; index < length; index++) {
            // Bytes are packed little-endian; byte 5, for example, lands in word 1 shifted by (5 &
            // 3) * 8 = 8 bits.
            words[index >>> 2] = words[index >>> 2] | ((data[index] & 255) << ((index & 3) << 3));
        }
        return words;
    }

    private static byte[] toByteArray(int[] words, boolean withLength) {
        int length = words.length << 2;
        if (withLength) {
            int storedLength = words[words.length - 1];
            int maxLength = length - 4;
            // The stored length must fall within the last data word. For 3 words, length is 12 and
            // maxLength is 8, so only values 5 to 8 are accepted; anything else returns null.
            if (storedLength < maxLength - 3 || storedLength > maxLength) {
                return null;
            }
            length = storedLength;
        }
        byte[] bytes = new byte[length];
        for (int index = 0; index < length; index++) {
            bytes[index] = (byte) (words[index >>> 2] >>> ((index & 3) << 3));
        }
        return bytes;
    }

    public static final byte[] encryptBytes(byte[] data, byte[] key) {
        if (data.length == 0) {
            return data;
        }
        // The length word means any non-empty input yields at least two words, so encryptWords
        // never takes its short exit. A 5-byte input gives 2 data words plus 1 length word, which
        // is 12 ciphertext bytes.
        return toByteArray(encryptWords(toIntArray(data, true), toIntArray(padKey(key), false)), false);
    }

    public static final byte[] decryptBytes(byte[] data, byte[] key) {
        if (data.length == 0) {
            return data;
        }
        // The ciphertext is packed without a length word and unpacked with one, which reverses
        // encryptBytes. A ciphertext whose length is not a multiple of 4 gets zero bytes at the
        // end of its last word.
        return toByteArray(decryptWords(toIntArray(data, false), toIntArray(padKey(key), false)), true);
    }
}
