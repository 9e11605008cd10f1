/*
 * Robolectric tests of the two stores in this package. VoucherAdapter is a typed key-value store
 * whose reads take defaults. DiskCache holds entries that a second instance reads back from disk.
 * setUp initialises AppContext before either store is created, and openFiles lists the process's
 * open files through /proc/self/fd so that a test can check that reads leave no entry file open.
 */
package app.lib.base.utils.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sdk.main.bootstrap.AppContext;

/**
 * Runs under Robolectric, so that AppContext gets an application and the stores can use it.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /** The files this process holds open, as Linux lists them. */
    public static List<String> openFiles() {
        List<String> open = new ArrayList<>();
        // Each entry in /proc/self/fd is a symbolic link named after a descriptor, and resolving
        // it gives the open file's path.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // A descriptor that closes between the listing and this read makes
                // readSymbolicLink throw, so it is skipped and not reported.
                open.add(Files.readSymbolicLink(fd.toPath()).toString());
            } catch (IOException closedMeanwhile) {
            }
        }
        return open;
    }

    @Test
    public void preferencesReadBackWhatIsPut() {
        VoucherAdapter prefs = VoucherAdapter.getInstance();
        prefs.putString("token", "abc");
        prefs.putBoolean("agreed", true);
        prefs.putInt("sex", 2);
        prefs.putLong("voucher", 42L);
        prefs.putFloat("gold", 1.5F);
        assertEquals("abc", prefs.getString("token"));
        assertTrue(prefs.getBoolean("agreed", false));
        assertEquals(2, prefs.getInt("sex"));
        assertEquals(42L, prefs.getLong("voucher", 0L));
        assertEquals(1.5F, prefs.getFloat("gold", 0F), 0F);

        prefs.remove("token");
        // After removal, the getter without a default gives null, and the getter with a default
        // gives that default.
        assertNull(prefs.getString("token"));
        assertEquals("none", prefs.getString("token", "none"));
    }

    @Test
    public void typedDefaultsWhenAbsent() {
        VoucherAdapter prefs = VoucherAdapter.getInstance();
        // Absent keys give the default passed in; the int getter without a default gives 0, while
        // getInteger gives null.
        assertFalse(prefs.getBoolean("absent", false));
        assertEquals(0, prefs.getInt("absent"));
        assertEquals(7, prefs.getInt("absent", 7));
        assertEquals(3L, prefs.getLong("absent", 3L));
        assertNull(prefs.getInteger("absent"));
        // -1 is the store's mark for "no value"
        prefs.putLong("minus", -1L);
        // The stored -1 is read as absent, so the default 5 comes back instead of -1.
        assertEquals(5L, prefs.getLong("minus", 5L));
    }

    @Test
    public void diskCacheSurvivesANewInstance() {
        // Each value is written through one instance, and the float is removed before the second
        // instance reads.
        DiskCache cache = new DiskCache();
        cache.putValue("count", 12);
        cache.putValue("flag", Boolean.TRUE);
        cache.putValue("stamp", 99L);
        cache.putValue("gone", 1.25F);
        cache.remove("gone");

        // A fresh instance has only the disk to read from, so these reads show that the writes
        // were persisted.
        DiskCache again = new DiskCache();
        assertEquals(Integer.valueOf(12), again.getInteger("count"));
        assertEquals(Boolean.TRUE, again.getBoolean("flag"));
        assertEquals(Long.valueOf(99L), again.getLong("stamp"));
        assertNull(again.getFloat("gone"));
        // A value stored as a long is not returned by getInteger, which gives null.
        assertNull(again.getInteger("stamp"));
        // each read closes its entry again
        for (String open : openFiles()) {
            // The pattern matches paths ending in "/count.0", "/flag.0" or "/stamp.0", which are
            // the entry files of the keys read above.
            assertFalse(open, open.matches(".*/(count|flag|stamp)\\.0"));
        }
        // strings go through the hidden charset name, which no charset answers
        again.putValue("name", "text");
        assertNull(again.getString("name"));
    }
}
