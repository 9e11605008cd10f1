/*
 * Checks how each channel reader takes a channel name from the APK the app runs from. installApk
 * writes a small zip with an optional META-INF/channel entry and an optional archive comment, then
 * points the app's sourceDir at it. ApkChannelReader reads the comment. MetaInfoChannelReader
 * takes the entry's first line as the channel and its second as the suffix. VasDollyChannelReader
 * expects a trailer of channel, length and magic. setUp clears ApkChannelCache so each test reads
 * afresh.
 */
package app.device.sdk.channel.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import apk.tools.channel.parser.ApkChannelCache;
import app.device.sdk.channel.cache.ChannelCache;
import app.device.sdk.channel.core.ChannelReaderFactory;
import app.sdk.main.bootstrap.AppContext;

/** Each reader reads the channel from the APK the app runs from: its comment or a META-INF entry. */
@RunWith(RobolectricTestRunner.class)
public class ChannelReadersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContext.init(context);
        // ApkChannelCache keeps the first comment it reads; resetting both fields stops one test's
        // APK from carrying over into the next.
        ApkChannelCache.loaded = false;
        ApkChannelCache.channel = null;
    }

    /** Writes an APK-shaped zip and makes it the app's own APK. */
    private void installApk(String comment, String metaChannel) throws Exception {
        File apk = folder.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            // The manifest entry only gives the zip an APK's shape; these tests never check its
            // content.
            zip.write(new byte[]{3, 0, 8, 0});
            zip.closeEntry();
            if (metaChannel != null) {
                zip.putNextEntry(new ZipEntry("META-INF/channel"));
                zip.write(metaChannel.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            if (comment != null) {
                zip.setComment(comment);
            }
        }
        // Changing sourceDir is what makes the readers open this zip as the app's own APK.
        context.getApplicationInfo().sourceDir = apk.getPath();
    }

    @Test
    public void eachReaderGivesTheChannelItsApkCarries() throws Exception {
        // The entry holds two lines: store7 becomes the channel and lite the suffix.
        installApk("huawei_01", "store7\nlite");
        assertEquals("huawei_01", new ApkChannelReader().getChannel(context));
        assertEquals("store7", new MetaInfoChannelReader().getChannel(context));
        assertEquals("lite", new MetaInfoChannelReader().getSuffix());
        // NullChannelReader answers empty even though this APK carries a channel.
        assertEquals("", new NullChannelReader().getChannel(context));

        // VasDolly's v1 comment: the channel, its length as a little-endian short, the magic.
        installApk("xiaomi_02" + (char) 9 + (char) 0 + "ltlovezh", null);
        // The bytes 9 and 0 read as a little-endian short give 9, the channel's nine characters,
        // and the reader returns them because the magic matches.
        assertEquals("xiaomi_02", new VasDollyChannelReader().getChannel(context));
        // The APK's comment was read once and is kept.
        assertEquals("huawei_01", new ApkChannelReader().getChannel(context));
    }

    @Test
    public void anApkWithoutChannelGivesEmpty() throws Exception {
        installApk(null, null);
        // With no comment and no entry, each reader returns an empty string rather than null.
        assertEquals("", new ApkChannelReader().getChannel(context));
        assertEquals("", new MetaInfoChannelReader().getChannel(context));
        assertEquals("", new VasDollyChannelReader().getChannel(context));

        // A comment without the trailer's length and magic is not taken as a channel.
        installApk("not a vasdolly comment", null);
        assertEquals("", new VasDollyChannelReader().getChannel(context));
    }

    @Test
    public void withHiddenNamesNoReaderIsStoredOrNamed() {
        // The stored reader's resource name and the readers' names are hidden (""): none is chosen.
        assertNull(ChannelReaderFactory.createReader("apk"));
        // The cache gives null, not a default reader, when none is stored.
        assertNull(ChannelCache.getReader());
    }
}
