/*
 * SQLite open helper at schema version 2, whose database file name is a hex digest built from
 * resource text and the SDK manager's app key and secret key. On first creation it runs one
 * statement, built from decoded fragments, a shared prefix and base64 values, and then calls the
 * createTables hook, all in one transaction. An upgrade to version 2 runs three further
 * statements. The other helpers convert text to and from base64 in a decoded charset and differ
 * only in what they return on failure.
 */
package app.database.helper;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import sdk.base.core.utils.CryptoUtil;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.Logger;
import app.sdk.core.common.crypto.HexDigest;
import app.sdk.main.Strings;
import app.sdk.core.SdkManager2;

public class DatabaseHelper extends SQLiteOpenHelper {
    protected static final String CHARSET = Strings.decode("");
    /**
     * Built once at class load and put into every statement this class runs, so all of them share
     * the same prefix.
     */
    protected static final String SQL_PREFIX = ResourceUtil.getStringByName(Strings.decode(""),
            new Object[]{}) + Strings.decode("") + Strings.decode("");
    // The database file name is a digest derived from the app key and secret key.
    private static final String DATABASE_NAME = HexDigest.digestHex(ResourceUtil.getStringByName(Strings.decode(""),
            new Object[]{}) + Strings.decode("") + Strings.decode("") + Strings.decode("") + SdkManager2.getInstance().getAppKey() + Strings.decode("") + SdkManager2.getInstance().getSecretKey());

    public DatabaseHelper(final Context context) {
        // Version 2 here makes Android call onUpgrade for an existing file that carries a lower
        // version.
        super(context, DATABASE_NAME, null, 2);
    }

    /**
     * Base64-decodes the text and then builds a string in the decoded charset; any exception is
     * printed and a decoded fallback string is returned.
     */
    protected String decrypt(final String cipher) {
        try {
            return new String(CryptoUtil.base64DecodeToBytes(cipher), Strings.decode(""));
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return Strings.decode("");
    }

    /**
     * Only UnsupportedEncodingException is caught; in that case the input text is returned
     * unchanged.
     */
    protected String encrypt(final String clearText) {
        String encodeStr = clearText;
        try {
            encodeStr = CryptoUtil.base64EncodeBytes(clearText.getBytes(Strings.decode("")));
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    /**
     * Works like decrypt, but returns an empty string on any failure.
     */
    protected String decryptOrEmpty(final String cipher) {
        try {
            return new String(CryptoUtil.base64DecodeToBytes(cipher), Strings.decode(""));
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        // If execSQL or createTables throws SQLException, setTransactionSuccessful is skipped and
        // endTransaction rolls back both.
        db.beginTransaction();
        try {
            db.execSQL(Strings.decode("") + SQL_PREFIX + Strings.decode("")
                    + encodeBase64(Strings.decode("")) + Strings.decode("")
                    + encrypt("") + Strings.decode("") + encrypt("") + Strings.decode(""));
            // Subclass tables are created inside the same transaction, so they commit or roll back
            // together with the first statement.
            this.createTables(db);

            db.setTransactionSuccessful();
        } catch (final SQLException e) {
            e.printStackTrace();
        }
        db.endTransaction();
    }

    /**
     * Empty by default; subclasses override it to add their own tables.
     */
    public void createTables(final SQLiteDatabase db) {
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Overriding this stops the base class from throwing on a downgrade; the schema is only
        // logged and left as is.
        Logger.getInstance().debug(Strings.decode(""), oldVersion, Strings.decode(""), newVersion);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Logger.getInstance().debug(Strings.decode(""), oldVersion, Strings.decode(""), newVersion);

        // For example, oldVersion 1 and newVersion 2 run the migration below, and any other target
        // version does nothing.
        if (newVersion > oldVersion) {
            // Migration to version 2; each statement may fail independently
            if (newVersion == 2) {
                try {
                    db.execSQL(Strings.decode("") + SQL_PREFIX + Strings.decode("") + encodeBase64("") + Strings.decode(""));
                } catch (Exception e) {
                }
                try {
                    db.execSQL(Strings.decode("") + SQL_PREFIX + Strings.decode("") + encodeBase64("") + Strings.decode(""));
                } catch (Exception e) {
                }
                try {
                    db.execSQL(Strings.decode("") + SQL_PREFIX + Strings.decode(""));
                } catch (Exception e) {
                }
            }

        }
    }


    protected String encryptColumn(final String clearText) {
        String encodeStr = clearText;
        try {
            encodeStr = CryptoUtil.base64EncodeBytes(clearText.getBytes(Strings.decode("")));
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    protected String encodeBase64(final String clearText) {
        String encodeStr = clearText;
        try {
            encodeStr = CryptoUtil.base64EncodeBytes(clearText.getBytes(Strings.decode("")));
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }


    /**
     * A null or empty cipher skips decoding and returns defaultValue directly; a decode failure
     * also returns defaultValue.
     */
    protected String decryptWithDefault(final String cipher, String defaultValue) {
        if (!TextUtils.isEmpty(cipher)) {
            try {
                return new String(CryptoUtil.base64DecodeToBytes(cipher), Strings.decode(""));
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return defaultValue;
        }
        return defaultValue;
    }

    /**
     * Returns the base64 form of the value, the same as encodeBase64.
     */
    protected String quoteValue(final String clearText) {
        return encodeBase64(clearText);
    }
}
