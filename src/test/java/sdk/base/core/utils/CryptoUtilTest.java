package sdk.base.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.UnsupportedEncodingException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With the cipher and digest names hidden, each primitive takes its own failure path. */
@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

    @Test
    public void aValueStoredWithOneMemberComesBackFromItsPair() {
        String value = "gameId-42";
        assertEquals(value, CryptoUtil.decryptDes(CryptoUtil.encryptDes(value, "key"), "key"));
        assertEquals(value, CryptoUtil.decryptBytesToString(CryptoUtil.encryptWithKey(value, "key"), "key"));
        assertEquals(value, CryptoUtil.decryptBytesToString(CryptoUtil.encryptValue(value, "key"), "key"));
        assertEquals(value, CryptoUtil.decryptAes(CryptoUtil.encryptAes(value, "key"), "key"));
    }

    @Test
    public void failuresTakeTheCodesOwnPaths() {
        // a dangling 'i' escape is malformed Base64Codec input: the string ciphers hand it back
        assertEquals("abci", CryptoUtil.decryptBytesToString("abci", "key"));
        assertEquals("abci", CryptoUtil.decryptDes("abci", "key"));
        assertNull(CryptoUtil.decryptBytesToString(null, "key"));
        // the digest's error path answers ""
        assertEquals("", CryptoUtil.hashString("abc"));
        // the raw IV cipher throws for its caller (ConfigLoader) to catch
        assertThrows(UnsupportedEncodingException.class, () -> CryptoUtil.decryptBytes(new byte[16], "k", "iv"));
    }
}
