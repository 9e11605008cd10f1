package app.device.sdk.channel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelStringsTest {

    // printf channel-7 | openssl enc -des-cbc -K <key hex> -iv <key hex> -base64
    @Test
    public void decryptsDesCbcWithTheKeyAsIv() {
        assertEquals("channel-7", ChannelStrings.decode("SQCEnW3rqIm4mh8DQf9VTg=="));
        // a short key is padded with NULs to 8 bytes
        assertEquals("channel-7", new DesStringDecoder().decrypt("yAJjxNTTtGFmHhl6SLBfug==", "abc"));
    }

    @Test
    public void aWrongKeyHandsTheInputBack() {
        assertEquals("SQCEnW3rqIm4mh8DQf9VTg==", new DesStringDecoder().decrypt("SQCEnW3rqIm4mh8DQf9VTg==", "wrongkey"));
    }
}
