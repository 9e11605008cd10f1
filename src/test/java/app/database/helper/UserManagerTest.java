package app.database.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteCantOpenDatabaseException;

import com.zenranor.android.sdk.entity.SdcardUser;
import com.zenranor.android.sdk.logic.life.NutAppProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import app.sdk.core.SdkManager2;
import app.sdk.core.main.data.database.SdcardUserDao;
import app.sdk.main.bootstrap.AppContext;

/**
 * The saved users (UserManager over SdcardUserDao, DatabaseHelper version 2) and the import of the
 * legacy store (UserDao). The database file is named by a digest whose algorithm name is hidden,
 * which gives "": the path is the folder itself, which SQLite cannot open.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    private Application app;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(NutAppProvider.class);
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
    }

    @Test
    public void noUserIsWrittenListedFlaggedOrDeletedInTheFolderTheHiddenNameGives() {
        SdcardUserDao dao = SdcardUserDao.getInstance();
        assertEquals("", dao.getDatabaseName());
        assertEquals(app.getFilesDir(), new ExternalDbContext(app).getDatabasePath(dao.getDatabaseName()));

        SdcardUser user = new SdcardUser();
        user.setUserId("u1");
        user.setUser("player1");
        user.setPasswd("secret1");
        user.setAutoLogin(true);
        UserManager users = UserManager.getInstance();
        users.saveUser(user);
        // the user is stamped with the company before the write, which fails in the manager's catch
        assertEquals(SdkManager2.getInstance().getCompanyId(), user.getCompanyId());
        assertNull(users.getUser("u1"));
        assertTrue(users.getUsers(user.getCompanyId()).isEmpty());
        assertTrue(users.queryUsers(user.getCompanyId(), "u1", true).isEmpty());
        users.saveAutoLogin("player1", false);
        users.deleteUser("u1");
        users.updateUser(user);
        // the table itself lets the failure through
        try {
            dao.updateAutoLogin("u1", user.getCompanyId(), false);
            fail();
        } catch (SQLiteCantOpenDatabaseException expected) {
        }
    }

    @Test
    public void theLegacyStoreOpensNoMoreThanTheNewOneSoTheImportEndsInItsCatch() {
        // the import runs with storage access; the permissions are hidden names, granted as the code names them
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        shadowOf(app).grantPermissions("");
        try {
            new UserDao(app).loadLegacyUsers();
            fail();
        } catch (SQLiteCantOpenDatabaseException expected) {
        }
        // the import opens the new database first, which fails in its catch
        SdcardUserDao.getInstance().migrateLegacyUsers(app);
    }
}
