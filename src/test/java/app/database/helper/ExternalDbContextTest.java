/*
 * Checks where the two database contexts place the users database. Without storage access,
 * ExternalDbContext and UserDbHelper both put it in the app's files directory. Once legacy
 * external storage is set and the permission is granted, a new ExternalDbContext moves the file to
 * external storage and creates it there. UserDbHelper keeps the private path in both cases.
 */
package app.database.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import app.sdk.main.bootstrap.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ExternalDbContextTest {

    @Test
    public void theUserDatabaseIsSharedOnlyWithStorageAccessAndTheLegacyOneStaysPrivate() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // the directory name and the file suffix are hidden (""): the file sits right in the folder
        File privateFile = new File(app.getFilesDir(), "users");

        assertEquals(privateFile, new ExternalDbContext(app).getDatabasePath("users"));
        assertEquals(privateFile, new UserDbHelper(app).getDatabasePath("users"));

        // Legacy storage mode and the permission are set before a new context is built, so the
        // next lookup sees them.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        // the permissions are hidden names, granted here as the code names them
        shadowOf(app).grantPermissions("");
        File shared = new ExternalDbContext(app).getDatabasePath("users");
        assertEquals(new File(Environment.getExternalStorageDirectory(), "users"), shared);
        // The lookup creates the file itself, not only its path.
        assertTrue(shared.isFile());
        // UserDbHelper still answers with the private file after storage access is granted.
        assertEquals(privateFile, new UserDbHelper(app).getDatabasePath("users"));
    }
}
