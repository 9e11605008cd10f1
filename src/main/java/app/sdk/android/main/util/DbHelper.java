/*
 * Runs SQL statements and raw queries on a SQLiteDatabase, catching and printing any exception so
 * a failure shows up only as false or null. Either call can close the database afterwards through
 * closeDatabase.
 */
package app.sdk.android.main.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库语句的执行与查询
 */
public class DbHelper {

    /** 把查询结果转换为对象 */
    public interface RowMapper<T> {
        T map(Cursor cursor);
    }

    /** 执行语句，成功返回true；closeAfter为true时执行后关闭数据库 */
    public static boolean execute(SQLiteDatabase db, String sql, boolean closeAfter) {
        boolean retValue = false;
        try {
            db.execSQL(sql);
            retValue = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after the catch, so the database is closed on failure too when closeAfter asks
        // for it.
        if (closeAfter) {
            closeDatabase(db);
        }
        return retValue;
    }

    /** 查询并由mapper转换结果，失败返回null；closeAfter为true时查询后关闭数据库 */
    public static <T> T query(SQLiteDatabase db, String sql, boolean closeAfter, RowMapper<T> mapper) {
        T retValue = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            retValue = mapper.map(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cursor is closed here whatever the mapper did, so a mapper must copy what it needs
        // out of the cursor and must not return the cursor itself.
        if (cursor != null) {
            cursor.close();
        }
        if (closeAfter) {
            closeDatabase(db);
        }
        return retValue;
    }

    public static void closeDatabase(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }
}
