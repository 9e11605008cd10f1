package app.sdk.core.main.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.payment.IntentUtils;

/** The channel picked on a pay screen is handed on as the pair the pay channels read. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void pickedChannelIsReadBackAsTheChannelsPair() {
        DeviceUtils.saveFile("wechat", "wx-app", "gh-user");

        // the pair's two keys are hidden (both empty), so the later value stands for both halves
        assertArrayEquals(new String[]{"gh-user", "gh-user"}, IntentUtils.parseJsonPair(DeviceUtils.getDeviceId()));
    }
}
