/*
 * Keeps a local SQLite store of notices and their per-notice display records, and decides which
 * notices may be shown now. saveNotices writes a fresh notice list and prunes expired records.
 * getActiveNotices filters the stored notices against their records by frequency and cycle.
 * recordShow bumps a record's show count after a display. Each of these three opens the database
 * with getWritableDatabase and closes it with DbHelper.closeDatabase, and catches exceptions
 * instead of throwing them, while the private helpers build SQL from Strings.decode fragments
 * joined with field values.
 */
package app.database.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syrenor.android.utils.app.ApolloApplication;
import com.zenranor.android.sdk.entity.Notice;
import com.zenranor.android.sdk.entity.NoticeRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sdk.base.core.utils.ValueUtil;
import app.sdk.main.Strings;
import app.sdk.android.main.util.DateUtils;
import app.sdk.android.main.util.DbHelper;
import sdk.base.core.utils.Logger;

/**
 * Notice数据库辅助类
 */

public class NoticeDbHelper extends SQLiteOpenHelper {
    /**
     * Tag for the two Logger.recordEvent calls in getActiveNotices.
     */
    private static final String logTag = Strings.decode("");
    private static final String spareText1 = Strings.decode("");
    private static final String spareText2 = Strings.decode("");
    private static final String spareText3 = Strings.decode("");
    private static final String spareText4 = Strings.decode("");
    private static final String spareText5 = Strings.decode("");
    private static final String spareText6 = Strings.decode("");
    private static final String spareText7 = Strings.decode("");
    private static final String spareText8 = Strings.decode("");
    // 更新语句中的ID列
    private static final String idColumn = Strings.decode("");
    private static final String spareText9 = Strings.decode("");
    // 更新语句中的上次显示时间列
    private static final String lastShowTimeColumn = Strings.decode("");
    // 更新语句中的过期时间列
    private static final String endTimeColumn = Strings.decode("");
    // 实例
    private static NoticeDbHelper instance;

    /** 获取数据库实例 */
    public static NoticeDbHelper getInstance() {
        // Double-checked: the unlocked test skips locking once the instance exists, and the second
        // test inside the lock stops two threads that both saw null from each building a helper.
        if (instance == null) {
            synchronized (DbLock.class) {
                if (instance == null) {
                    Context context = ApolloApplication.getAppContext();
                    // Returns null without caching anything, so a later call retries once the
                    // application context exists; callers must handle a null result.
                    if (context == null) {
                        return null;
                    }
                    instance = new NoticeDbHelper(context);
                }
            }
        }
        return instance;
    }

    private NoticeDbHelper(Context context) {
        // Schema version 1; SQLiteOpenHelper calls onCreate the first time the database is opened,
        // and onUpgrade or onDowngrade only when this number differs from the stored one.
        super(context, Strings.decode(""), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside its own transaction, so both statements are
        // applied together or not at all.
        db.execSQL(Strings.decode(""));
        db.execSQL(Strings.decode(""));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The empty override replaces SQLiteOpenHelper's default onDowngrade, which throws, so a
     * stored version higher than 1 still opens the database unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 获取可使用的notice列表 */
    public List<Notice> getActiveNotices() {
        List<Notice> retValue = new ArrayList<Notice>();
        try {
            // The database is opened writable and wrapped in a transaction although this method
            // only reads; if a step before setTransactionSuccessful throws, endTransaction rolls
            // back and the list built so far is still returned.
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.beginTransaction();
                try {
                    List<Notice> notices = queryAllNotices(db);
                    if (notices != null && !notices.isEmpty()) {
                        for (Notice notice : notices) {
                            // 频率
                            int frequency = notice.getFrequency();
                            // 周期类型
                            int cycleValue = notice.getCycle();
                            try {
                                // 检查是否存在记录
                                NoticeRecord newRec = queryRecord(db, notice.getID());
                                // With a stored record, frequency -1 passes only while showCount
                                // is 0, and frequency above 0 goes on to the cycle checks; any
                                // other frequency, such as 0, is never added.
                                if (newRec != null) {
                                    // 已显示次数
                                    int showCount = newRec.getShowCount();
                                    if (frequency == -1) {
                                        if (showCount == 0) {
                                            // 一次也没有显示过
                                            notice.setShowCount(0);
                                            // 需要显示的通知
                                            retValue.add(notice);
                                        }
                                    } else if (frequency > 0) {
                                        // Cycle 4 skips the period comparison, so the notice is
                                        // always offered with its count reset to 0, however often
                                        // it was shown.
                                        if (cycleValue == 4) {
                                            notice.setShowCount(0);
                                            // 需要显示的通知
                                            retValue.add(notice);
                                        } else {
                                            // Both calendars come from DateUtils with the same
                                            // cycle value, so the compareTo calls below compare
                                            // values of the same kind; what each one holds is
                                            // decided by those DateUtils methods.
                                            Calendar lastShowPeriod = DateUtils.truncateCalendar(newRec.getLastShowTime(), cycleValue);
                                            Calendar currentPeriod = DateUtils.shiftPeriod(System.currentTimeMillis(), cycleValue);
                                            // 记录
                                            Logger.recordEvent(logTag, Strings.decode("")+DateUtils.formatDate(lastShowPeriod));
                                            Logger.recordEvent(logTag, Strings.decode("")+DateUtils.formatDate(currentPeriod));
                                            // Example: with frequency 3 and showCount 3 the limit
                                            // is reached, so the notice is added only when
                                            // currentPeriod is not before lastShowPeriod, and its
                                            // count restarts at 0. With showCount 2 it is added
                                            // either way, restarting at 0 in that same case and
                                            // keeping 2 otherwise.
                                            if (frequency <= showCount) {
                                                // 显示次数已达到频率限制
                                                if (currentPeriod.compareTo(lastShowPeriod) >= 0) {
                                                    notice.setShowCount(0);
                                                    // 需要显示的通知
                                                    retValue.add(notice);
                                                }
                                            } else {
                                                // 不超过频率限制，
                                                // 检查是否没有超过周期
                                                if (currentPeriod.compareTo(lastShowPeriod) >= 0) {
                                                    notice.setShowCount(0);
                                                } else {
                                                    // The stored count is carried on the notice so that
                                                    // a caller passing it back to recordShow gets
                                                    // showCount + 1 written.
                                                    notice.setShowCount(showCount);
                                                }
                                                // 需要显示的通知
                                                retValue.add(notice);
                                            }
                                        }
                                    }
                                } else {
                                    // 没有之前的记录
                                    if (frequency == -1) {
                                        notice.setShowCount(0);
                                        // 需要显示的通知
                                        retValue.add(notice);
                                    } else if (frequency > 0) {
                                        // With no record and frequency above 0, only cycle values
                                        // 1 to 4 are offered; any other cycle leaves the notice
                                        // out, as does frequency 0 or anything below -1 except -1.
                                        if ((cycleValue == 1)
                                                || (cycleValue == 2)
                                                || (cycleValue == 3)
                                                || (cycleValue == 4)) {
                                            notice.setShowCount(0);
                                            // 需要显示的通知
                                            retValue.add(notice);
                                        }
                                    }
                                }
                            } catch (Exception innerException) {
                                // 避免出现异常影响下一记录
                            }
                        }
                    }
                    // Reached only when no exception escaped the loop; exceptions for a single
                    // notice are swallowed inside the loop and do not stop the other notices.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the transaction has ended, on every path where getWritableDatabase
            // returned.
            DbHelper.closeDatabase(db);
        } catch (Exception e) {
        }
        // Never null: an empty list when nothing qualifies or the database could not be opened.
        return retValue;
    }

    /** 保存notice列表 */
    public void saveNotices(List<Notice> notices) {
        try {
            // Null or empty input runs the clear and expiry steps without a transaction and
            // inserts nothing.
            if ((notices == null) || (notices.isEmpty())) {
                // 无需添加
                SQLiteDatabase db = getWritableDatabase();
                try {
                    clearRecords(db);
                    deleteExpiredRecords(db);
                } catch (Exception e) {
                }
                DbHelper.closeDatabase(db);
            } else {
                SQLiteDatabase db = getWritableDatabase();
                try {
                    // The clear, every insert and the expiry pass commit together; if any of them
                    // throws, setTransactionSuccessful is skipped and endTransaction rolls all of
                    // them back.
                    db.beginTransaction();
                    try {
                        // clearRecords runs before the inserts and deleteExpiredRecords after
                        // them, so the expiry pass looks each record up against the newly saved
                        // notices and their end timestamps.
                        clearRecords(db);
                        for (Notice notice : notices) {
                            // 插入
                            insertNotice(db, notice);
                        }
                        // 删除过期的记录
                        deleteExpiredRecords(db);
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    db.endTransaction();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                DbHelper.closeDatabase(db);
            }
        } catch (Exception e) {
        }
    }

    /** 记录通知显示 */
    public void recordShow(String noticeID, int previousShowCount,long endTimeStamp) {
        try {
            // Not wrapped in a transaction: the lookup and the insert or update run as separate
            // statements.
            SQLiteDatabase db = getWritableDatabase();
            try {
                // 新建记录
                NoticeRecord newRec = new NoticeRecord();
                newRec.setId(noticeID);
                // The last show time is always the current clock, never a value supplied by the
                // caller.
                newRec.setLastShowTime(System.currentTimeMillis());
                newRec.setEndTimeStamp(endTimeStamp);
                // 检查是否存在记录
                NoticeRecord oldRec = queryRecord(db, noticeID);
                // An existing record gets the caller's previousShowCount + 1, not its stored count
                // + 1; with no record the count starts at 1 and previousShowCount is ignored.
                // Example: stored count 3, caller passes 0 after a period reset, and the row
                // becomes 1.
                if (oldRec != null) {
                    newRec.setShowCount(previousShowCount + 1);
                    updateRecord(db, newRec);
                } else {
                    newRec.setShowCount(1);
                    insertRecord(db, newRec);
                }
            } catch (Exception e) {
            }
            DbHelper.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 删除过期的记录 */
    private void deleteExpiredRecords(SQLiteDatabase db) {
        // 指定当前时间
        long now = System.currentTimeMillis();
        try {
            // now is read once before the loop, so every record is judged against the same
            // instant.
            List<NoticeRecord> records = queryAllRecords(db);
            if (records != null && !records.isEmpty()) {
                for (NoticeRecord rec : records) {
                    if (rec != null) {
                        try {
                            // 检查是否存在通知对象
                            Notice existNotice = queryNotice(db, rec.getId());
                            // 执行删除检查
                            long endTimeStamp =0;
                            // A stored notice's end timestamp takes precedence over the copy kept
                            // in the record, so re-saving a notice with a new end time moves its
                            // record's expiry.
                            if (existNotice != null){
                                endTimeStamp = existNotice.getEndTimeStamp();
                            }else {
                                endTimeStamp = rec.getEndTimeStamp();
                            }
                            // 达到有效期，执行删除
                            if ((endTimeStamp > 0) && (now > endTimeStamp)) {
                                // An end timestamp of 0 or less never expires. Example: end 1000
                                // and now 1500 deletes the record; end 1000 and now 1000 keeps it,
                                // because the test is strictly greater.
                                deleteRecord(db, rec.getId());
                            }
                        } catch (Exception e) {
                            // 避免影响下一记录
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /** 查询所有Notice对象 */
    private List<Notice> queryAllNotices(SQLiteDatabase db) {
        // Returns null when db is null, and otherwise whatever DbHelper.query returns from the
        // mapper.
        List<Notice> retValue = null;
        if (db != null) {
            retValue = DbHelper.query(db, Strings.decode(""), false, new DbHelper.RowMapper<List<Notice>>() {
                @Override
                public List<Notice> map(Cursor resultSet) {
                    List<Notice> result = null;
                    if (resultSet != null) {
                        result = new ArrayList<Notice>();
                        while (resultSet.moveToNext()) {
                            // A row that fails to map is skipped and the remaining rows are still
                            // read; columns are found by name, so their order in the result does
                            // not matter.
                            try {
                                Notice aItem = new Notice();
                                aItem.setID(resultSet.getString(resultSet.getColumnIndex(Strings.decode(""))));
                                aItem.setCycle(resultSet.getInt(resultSet.getColumnIndex(Strings.decode(""))));
                                aItem.setUrl(resultSet.getString(resultSet.getColumnIndex(Strings.decode(""))));
                                aItem.setFrequency(resultSet.getInt(resultSet.getColumnIndex(Strings.decode(""))));
                                aItem.setEndTimeStamp(resultSet.getLong(resultSet.getColumnIndex(Strings.decode(""))));
                                result.add(aItem);
                            } catch (Exception e) {
                                // 避免影响下一记录
                            }
                        }
                    }
                    return result;
                }
            });
        }
        return retValue;
    }

    /** 查询所有Record对象 */
    private List<NoticeRecord> queryAllRecords(SQLiteDatabase db) {
        List<NoticeRecord> retValue = null;
        if (db != null) {
            retValue = DbHelper.query(db, Strings.decode(""), false, new DbHelper.RowMapper<List<NoticeRecord>>() {
                @Override
                public List<NoticeRecord> map(Cursor resultSet) {
                    List<NoticeRecord> result = null;
                    if (resultSet != null) {
                        result = new ArrayList<NoticeRecord>();
                        // Unlike queryAllNotices, mapping errors are not caught per row here, so
                        // an exception on one row ends the mapping.
                        while (resultSet.moveToNext()) {
                            NoticeRecord aItem = new NoticeRecord();
                            aItem.setId(resultSet.getString(resultSet.getColumnIndex(Strings.decode(""))));
                            aItem.setShowCount(resultSet.getInt(resultSet.getColumnIndex(Strings.decode(""))));
                            aItem.setLastShowTime(resultSet.getLong(resultSet.getColumnIndex(Strings.decode(""))));
                            aItem.setEndTimeStamp(resultSet.getLong(resultSet.getColumnIndex(Strings.decode(""))));
                            result.add(aItem);
                        }
                    }
                    return result;
                }
            });
        }
        return retValue;
    }

    /** 查询指定的Notice对象 */
    private Notice queryNotice(SQLiteDatabase db, String ID) {
        Notice retValue = null;
        if (db != null) {
            // The ID is concatenated into the SQL text between two decoded fragments, and only the
            // first returned row is mapped.
            retValue = DbHelper.query(db, Strings.decode("")+ID+Strings.decode(""), false, new DbHelper.RowMapper<Notice>() {
                @Override
                public Notice map(Cursor resultSet) {
                    Notice result = null;
                    if ((resultSet != null) && (resultSet.moveToNext())) {
                        try {
                            result = new Notice();
                            result.setID(resultSet.getString(resultSet.getColumnIndex(Strings.decode(""))));
                            result.setCycle(resultSet.getInt(resultSet.getColumnIndex(Strings.decode(""))));
                            result.setUrl(resultSet.getString(resultSet.getColumnIndex(Strings.decode(""))));
                            result.setFrequency(resultSet.getInt(resultSet.getColumnIndex(Strings.decode(""))));
                            result.setEndTimeStamp(resultSet.getLong(resultSet.getColumnIndex(Strings.decode(""))));
                        } catch (Exception e) {
                            // A failure while reading columns gives null, the same as no row, so
                            // deleteExpiredRecords falls back to the record's own end timestamp.
                            result = null;
                        }
                    }
                    return result;
                }
            });
        }
        return retValue;
    }

    /** 查询指定的Record对象 */
    private NoticeRecord queryRecord(SQLiteDatabase db, String ID) {
        NoticeRecord retValue = null;
        // An ID that fails ValueUtil.isValidId returns null without a query, so getActiveNotices
        // treats the notice as having no record and recordShow inserts a new one.
        if ((db != null) && (ValueUtil.isValidId(ID))) {
            retValue = DbHelper.query(db, Strings.decode("")+ID+Strings.decode(""), false, new DbHelper.RowMapper<NoticeRecord>() {
                @Override
                public NoticeRecord map(Cursor resultSet) {
                    NoticeRecord result = null;
                    if ((resultSet != null) && (resultSet.moveToNext())) {
                        result = new NoticeRecord();
                        result.setId(resultSet.getString(resultSet.getColumnIndex(Strings.decode(""))));
                        result.setShowCount(resultSet.getInt(resultSet.getColumnIndex(Strings.decode(""))));
                        result.setLastShowTime(resultSet.getLong(resultSet.getColumnIndex(Strings.decode(""))));
                        result.setEndTimeStamp(resultSet.getLong(resultSet.getColumnIndex(Strings.decode(""))));
                    }
                    return result;
                }
            });
        }
        return retValue;
    }

    /** 插入Notice对象 */
    private boolean insertNotice(SQLiteDatabase db, Notice adv) {
        boolean retValue = false;
        if (db != null) {
            // Values go in as ID, URL, frequency, cycle, then end timestamp, each between decoded
            // fragments; reordering the appends changes which value lands in which slot of the
            // statement.
            StringBuilder sql = new StringBuilder(Strings.decode(""));
            sql.append(adv.getID());
            sql.append(Strings.decode(""));
            sql.append(adv.getUrl());
            sql.append(Strings.decode(""));
            sql.append(adv.getFrequency());
            sql.append(Strings.decode(""));
            sql.append(adv.getCycle());
            sql.append(Strings.decode(""));
            sql.append(adv.getEndTimeStamp());
            sql.append(Strings.decode(""));
            retValue = DbHelper.execute(db, sql.toString(), false);
        }
        return retValue;
    }

    /** 插入Record对象 */
    private boolean insertRecord(SQLiteDatabase db, NoticeRecord adv) {
        boolean retValue = false;
        if ((db != null) && (adv != null)) {
            // Appends ID, show count, end timestamp, then last show time; queryAllRecords and
            // queryRecord read these back by column name.
            StringBuilder sql = new StringBuilder(Strings.decode(""));
            sql.append(adv.getId());
            sql.append(Strings.decode(""));
            sql.append(adv.getShowCount());
            sql.append(Strings.decode(""));
            sql.append(adv.getEndTimeStamp());
            sql.append(Strings.decode(""));
            sql.append(adv.getLastShowTime());
            sql.append(Strings.decode(""));
            retValue = DbHelper.execute(db, sql.toString(), false);
        }
        return retValue;
    }

    /** 更新Record对象到数据库 */
    private boolean updateRecord(SQLiteDatabase db, NoticeRecord adv) {
        boolean retValue = false;
        if ((db != null) && (adv != null)) {
            // The show count comes first with no column constant before it; after that each
            // column-name constant sits between a decoded fragment and its value, and the ID goes
            // last, so the row to change is chosen by the record's ID.
            StringBuilder sql = new StringBuilder(Strings.decode(""));
            sql.append(adv.getShowCount());
            sql.append(Strings.decode(""));
            sql.append(endTimeColumn);
            sql.append(Strings.decode(""));
            sql.append(adv.getEndTimeStamp());
            sql.append(Strings.decode(""));
            sql.append(lastShowTimeColumn);
            sql.append(Strings.decode(""));
            sql.append(adv.getLastShowTime());
            sql.append(Strings.decode(""));
            sql.append(idColumn);
            sql.append(Strings.decode(""));
            sql.append(adv.getId());
            sql.append(Strings.decode(""));
            retValue = DbHelper.execute(db, sql.toString(), false);
        }
        return retValue;
    }

    /** 删除指定ID的记录 */
    private boolean deleteRecord(SQLiteDatabase db, String ID) {
        boolean retValue = false;
        // An invalid ID returns false without running any statement.
        if (ValueUtil.isValidId(ID)) {
            retValue = DbHelper.execute(db, Strings.decode("")+ID+Strings.decode(""), false);
        }
        return retValue;
    }

    /** 清除对象表 */
    private boolean clearRecords(SQLiteDatabase db) {
        boolean retValue = false;
        if (db != null) {
            // Runs one fixed decoded statement; both callers in saveNotices ignore the boolean
            // result.
            retValue = DbHelper.execute(db, Strings.decode(""), false);
        }
        return retValue;
    }
}
