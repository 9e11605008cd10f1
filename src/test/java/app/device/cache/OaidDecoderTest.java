/*
 * Checks that OaidDecoder turns a Base64 triple-DES ciphertext into its plain OAID, and that it
 * returns input which is not valid Base64 unchanged.
 */
package app.device.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OaidDecoderTest {

    @Test
    public void decryptsTripleDesAndHandsMalformedInputBack() {
        // printf oaid-1234 | openssl enc -des-ede3 -K <key hex> -base64
        assertEquals("oaid-1234", OaidDecoder.decode("ymKrt89TC6E+GIY+1Zl8mw=="));
        // A failed decode gives back the input itself, not null and not an exception.
        assertEquals("not base64!", OaidDecoder.decode("not base64!"));
    }
}
