/*
 * Reads and clears saved user rows in the SQLite database opened through UserDbHelper. Each method
 * opens the database, runs one decoded SQL statement built with SQL_PREFIX and closes the database
 * afterwards. Rows become SdcardUser objects, with some columns passed through decrypt helpers and
 * others through AES encryption. The legacy methods are aliases of the query and clear methods, so
 * migration code reads and clears the same table.
 */
package app.database.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenranor.android.sdk.entity.SdcardUser;

import java.util.ArrayList;

import sdk.base.core.utils.CryptoUtil;
import app.sdk.main.Strings;

public class UserDao extends DatabaseHelper {

    public UserDao(Context context) {
        super(new UserDbHelper(context));
    }

    /**
     * 清空记录的用户列表
     */
    public synchronized void clearUsers() {
        // The close call sits outside the try, so the database is closed even when execSQL fails;
        // the method is synchronized on this DAO instance.
        SQLiteDatabase db = getWritableDatabase();
        try {
            String select = Strings.decode("") + SQL_PREFIX;
            db.execSQL(select);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * 查询全部用户
     */
    public ArrayList<SdcardUser> queryAllUsers() {
        ArrayList<SdcardUser> users = new ArrayList<SdcardUser>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            String select = Strings.decode("") + SQL_PREFIX;

            // Columns are read by position 0 to 8, so the decoded query must return them in
            // exactly the order used below.
            Cursor cursor = db.rawQuery(select, null);

            while (cursor.moveToNext()) {
                SdcardUser u = new SdcardUser();
                u.setUserId(decryptOrEmpty(cursor.getString(0)));
                String user = cursor.getString(1);
                if (!TextUtils.isEmpty(user)) {
                    // The stored user name and password are put through encryptAes with a decoded
                    // key before they go on the entity; an empty column leaves the field unset.
                    user = CryptoUtil.encryptAes(user, Strings.decode(""));
                    u.setUser(user);
                }
                String passwd = cursor.getString(2);
                if (!TextUtils.isEmpty(passwd)) {
                    passwd = CryptoUtil.encryptAes(passwd, Strings.decode(""));
                    u.setPasswd(passwd);
                }
                // Auto-login is true only when column 3 is exactly 1.
                u.setAutoLogin(cursor.getInt(3) == 1);
                u.setUpdatetime(cursor.getLong(4));

                u.setCompanyId(decrypt(cursor.getString(5)));
                u.setCurAccountId(decryptWithDefault(cursor.getString(6), ""));
                u.setNextAccountId(decryptWithDefault(cursor.getString(7), ""));
                u.setValidity(cursor.getLong(8));
                users.add(u);
            }
            cursor.close();
        } catch (Exception ex) {
            // On failure, the rows already added are still returned, so the list may be partial.
            ex.printStackTrace();
        }
        db.close();
        return users;
    }

    /**
     * 旧库中的全部用户，供迁移
     */
    public ArrayList<SdcardUser> loadLegacyUsers() {
        return queryAllUsers();
    }

    /**
     * 迁移后清空旧库
     */
    public void clearLegacyUsers() {
        clearUsers();
    }
}
