/*
 * Redirects where SQLite databases opened through this context are stored. getDatabasePath tries a
 * file under a database subdirectory of external storage or the app files directory, if
 * allowExternalStorage is true and storage access is granted. Otherwise it falls back to the files
 * directory. Both openOrCreateDatabase overrides open whatever path it returns.
 */
package app.database.helper;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import app.lib.base.utils.storage.StorageAccess;
import app.sdk.main.Strings;
import com.zenranor.android.sdk.constants.SessionConstants;
import java.io.File;

public class ExternalDbContext extends ContextWrapper {

    public ExternalDbContext(Context base) {
        // Wraps the application context of base rather than base itself.
        super(base.getApplicationContext());

    }

    @Override
    public File getDatabasePath(String name) {
        try {
            if (allowExternalStorage() && StorageAccess.isStorageAccessGranted()) {
                // Without legacy storage permission this branch still resolves inside the app
                // files directory, so it can succeed even when external storage is unused.
                String extdir = StorageAccess.hasLegacyStoragePermission() ? Environment.getExternalStorageDirectory().getAbsolutePath() : getApplicationContext().getFilesDir().getAbsolutePath();
                extdir = extdir + File.separator + SessionConstants.dbDirName + File.separator + name;
                if (!extdir.endsWith(Strings.decode(""))) {
                    extdir += Strings.decode("");
                }
                File dt = new File(extdir);
                File parent = dt.getParentFile();
                // The mkdirs result is ignored; a failure shows up later in the
                // exists/canWrite/canRead check.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try {
                    if (!dt.exists()) {
                        dt.createNewFile();
                    } else if (!dt.isFile()) {
                        dt.createNewFile();
                    }
                } catch (Exception ex) {
                }
                // Only an existing, readable and writable file is returned here; otherwise,
                // including after any exception above, control drops to the files-directory
                // fallback.
                if (dt.exists() && dt.canWrite() && dt.canRead()) {
                    return dt;

                }
            }
        } catch (Exception ex) {
        }

        // Fall back to the app's private files directory
        File fsdbd = new File(new File(getApplicationContext().getFilesDir(), SessionConstants.dbDirName), name);
        try {
            File parent = fsdbd.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }

        } catch (Exception ex) {
        }

        if (!fsdbd.getAbsolutePath().endsWith(Strings.decode(""))) {
            fsdbd = new File(fsdbd.getAbsolutePath() + Strings.decode(""));
        }


        // Creation failures are swallowed, so the returned file may not exist yet;
        // openOrCreateDatabase creates it when it is opened.
        try {
            if (fsdbd.exists()) {
                if (!fsdbd.isFile()) {
                    fsdbd.createNewFile();
                }
            } else {
                fsdbd.createNewFile();
            }
        } catch (Exception ex) {
        }


        return fsdbd;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // Opening through getDatabasePath keeps opens and path lookups on the same file; mode and
        // factory are not passed on.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

    /**
     * Checked before the storage-access query, so a false return skips the StorageAccess calls
     * entirely.
     */
    protected boolean allowExternalStorage() {
        // Override to return false to keep the database in the app's private files directory
        return true;
    }
}
