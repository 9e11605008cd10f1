/*
 * Checks that StorageUtil.readFile returns a file's text only once the storage permission is
 * granted. It returns an empty string before then and for a missing path, and it leaves the file
 * out of CacheTest's list of open files.
 */
package app.sdk.android.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import app.lib.base.utils.cache.CacheTest;
import app.sdk.main.bootstrap.AppContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsAFileOnlyWithStoragePermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        File file = folder.newFile("user");
        Files.write(file.toPath(), "[1,2]".getBytes("UTF-8"));
        // From here on the environment reports legacy external storage.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        // Without the permission the read yields an empty string rather than throwing.
        assertEquals("", StorageUtil.readFile(file.getPath()));
        // the permissions the SDK asks for are hidden names, granted here as the code names them
        shadowOf(app).grantPermissions("");
        assertEquals("[1,2]", StorageUtil.readFile(file.getPath()));
        // After a successful read the file's canonical path must not appear among the open files,
        // so the reader has released it.
        assertFalse(CacheTest.openFiles().contains(file.getCanonicalPath()));
        // A path that does not exist also yields an empty string.
        assertEquals("", StorageUtil.readFile(new File(folder.getRoot(), "missing").getPath()));
    }
}
