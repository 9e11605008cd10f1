/*
 * Tests FileUtils on a byte stream and on files in a JUnit temporary folder: a stream is read back
 * whole, text reads and writes behave as the charset test names, and a missing file reads as null.
 */
package app.lib.base.utils.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsStreamsWhole() {
        // 3000 bytes, where the cast wraps i so the values cycle through all 256 byte values, and
        // any dropped or reordered chunk would show in the comparison.
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        assertArrayEquals(data, FileUtils.readStream(new ByteArrayInputStream(data)));
    }

    @Test
    public void textGoesThroughTheHiddenCharsetName() throws Exception {
        File file = folder.newFile("accounts");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is written with the standard library, so the file's starting bytes do
            // not depend on FileUtils.
            out.write("[1,2]".getBytes("UTF-8"));
        }
        // no charset answers to the hidden name: reads give "", writes fail after the file is opened (emptied)
        assertEquals("", FileUtils.readFile(file.getPath()));
        assertFalse(FileUtils.writeFile(file, "[3]"));
        // A length of 0 shows that writeFile opened and truncated the file before it failed.
        assertEquals(0, file.length());
        // A path with no file behind it reads as null, not as "".
        assertNull(FileUtils.readFile(new File(folder.getRoot(), "missing").getPath()));
    }
}
