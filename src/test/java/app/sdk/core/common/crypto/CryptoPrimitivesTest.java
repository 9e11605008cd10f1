/*
 * Checks the crypto helpers. TeaCipher must round-trip, pad short keys and answer null to a wrong
 * key. Base64Codec must read an "i" pair as one symbol, and HexDigest must write each byte as two
 * digits.
 */
package app.sdk.core.common.crypto;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoPrimitivesTest {

    /**
     * Sixteen bytes, a full 128-bit key, so no padding applies here.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes(UTF_8);
    private static final byte[] DATA = "hello, tea!".getBytes(UTF_8);

    @Test
    public void teaCipherIsXxteaAndRoundTrips() {
        // The 11 data bytes fill three 32-bit words, and the appended length word makes four. That
        // gives 16 bytes, which shows as 32 hex digits.
        byte[] encrypted = TeaCipher.encryptBytes(DATA, KEY);
        // computed with an independent XXTEA (length word appended, little-endian)
        assertEquals("fbf25d8f0b2ad192fbc60901972aeb31", HexDigest.toHex(encrypted));
        assertArrayEquals(DATA, TeaCipher.decryptBytes(encrypted, KEY));
        // a short key is padded with zero bytes to 128 bits
        assertArrayEquals(TeaCipher.encryptBytes(DATA, "abc\0\0\0\0\0\0\0\0\0\0\0\0\0".getBytes(UTF_8)),
                TeaCipher.encryptBytes(DATA, "abc".getBytes(UTF_8)));
    }

    @Test
    public void teaCipherWithAWrongKeyAnswersNull() {
        byte[] encrypted = TeaCipher.encryptBytes(DATA, KEY);
        // Decrypting under a different 16-byte key gives null rather than wrong bytes.
        assertNull(TeaCipher.decryptBytes(encrypted, "fedcba9876543210".getBytes(UTF_8)));
    }

    @Test
    public void base64CodecReadsAnEscapeAsOneSymbol() {
        // Four plain symbols carry 24 bits, which is 3 bytes.
        assertEquals(3, Base64Codec.decode("abcd").length);
        // "ia", "ib" and "ic" each count as a single symbol, so with "d" there are four symbols
        // and again 3 bytes.
        assertEquals(3, Base64Codec.decode("iaibicd").length);
        // an 'i' before any other character is a symbol of its own
        assertEquals(3, Base64Codec.decode("ixyz").length);
        // A trailing "i" with nothing after it ends in ArrayIndexOutOfBoundsException.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> Base64Codec.decode("abci"));
    }

    @Test
    public void toHexWritesTwoDigitsPerByte() throws Exception {
        // The MD5 digest is 16 bytes, and bytes below 0x10 must keep their leading zero for the
        // result to be 32 digits.
        byte[] digest = MessageDigest.getInstance("MD5").digest("abc".getBytes(UTF_8));
        // printf abc | md5sum
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HexDigest.toHex(digest));
    }
}
