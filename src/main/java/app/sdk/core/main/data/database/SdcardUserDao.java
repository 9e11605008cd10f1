/*
 * Stores and reads SdcardUser records in a SQLite database that a single shared instance opens
 * through ExternalDbContext. Each public method gets a database handle, builds its SQL by joining
 * fixed fragments with values passed through encryptColumn, quoteValue, encrypt or CryptoUtil,
 * runs it and closes the handle. The three finders map cursor columns 0 to 8 onto the entity in
 * the same fixed order. Legacy users come from a storage file when tables are created and from
 * UserDao in migrateLegacyUsers. Both paths merge them with the same per-user upsert: userExists,
 * then updateUser or insertUser.
 */
package app.sdk.core.main.data.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.syrenor.android.utils.app.ApolloApplication;
import com.google.gson.reflect.TypeToken;
import com.zenranor.android.sdk.entity.SdcardUser;

import app.sdk.main.Strings;
import app.sdk.core.SdkManager2;
import app.sdk.android.main.util.StorageChecker;
import app.sdk.android.main.util.StorageUtil;
import app.database.helper.DatabaseHelper;
import app.database.helper.ExternalDbContext;
import app.database.helper.UserDao;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.CryptoUtil;
import sdk.base.core.utils.JsonUtil;
import sdk.base.core.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡用户信息数据库
 *
 */
public class SdcardUserDao extends DatabaseHelper {

	/**
	 * Wraps the context in ExternalDbContext before handing it to DatabaseHelper, so the helper
	 * opens its database through that wrapper rather than the plain context.
	 */
	private SdcardUserDao(Context context) {
		super(new ExternalDbContext(context));
	}

	private static SdcardUserDao instance;

	/**
	 * Double-checked lazy creation: returns null while ApolloApplication has no context yet, and a
	 * later call tries again.
	 */
	public static SdcardUserDao getInstance() {
		if (instance == null) {
			synchronized (SdcardUserDao.class) {
				if (instance == null) {
					Context context = ApolloApplication.getAppContext();
					if (null != context) {
						instance = new SdcardUserDao(context);
					}
				}
			}
		}
		return instance;
	}

	/**
	 * Updates the company value of the row matched by the encrypted user id; unlike
	 * updateCompanyId it has no empty-id check, and execSQL errors reach the caller.
	 */
	public void updateColumn(String userId, String companyId) {
		SQLiteDatabase db = getWritableDatabase();
		StringBuffer sb = new StringBuffer();
		sb.append(Strings.decode(""));
		sb.append(SQL_PREFIX);
		sb.append(Strings.decode(""));

		sb.append(quoteValue(companyId));

		sb.append(Strings.decode(""));

		sb.append(encryptColumn(userId));
		sb.append(Strings.decode(""));
		db.execSQL(sb.toString());
		// The handle is closed after each statement; the next call opens it again through
		// getWritableDatabase.
		db.close();
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.getInstance().debug(Strings.decode(""), oldVersion, Strings.decode(""), newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.getInstance().debug(Strings.decode(""), oldVersion, Strings.decode(""), newVersion);
		// Acts only when the target version is exactly 2: an upgrade from 1 to 2 runs the three
		// statements, one from 2 to 3 runs none. Each statement has its own try, so one failing
		// does not stop the others, and its error is dropped.
		if (newVersion > oldVersion) {
			if (newVersion == 2) {
				try {
					db.execSQL(Strings.decode("") + SQL_PREFIX + Strings.decode("") + quoteValue("") + Strings.decode(""));
				} catch (Exception e) {
					// ignore
				}

				try {
					db.execSQL(Strings.decode("") + SQL_PREFIX + Strings.decode("") + quoteValue("") + Strings.decode(""));
				} catch (Exception e) {
					// ignore
				}

				try {
					db.execSQL(Strings.decode("") + SQL_PREFIX + Strings.decode(""));
				} catch (Exception e) {
					// ignore
				}
			}
		}

	}

	/**
	 * find a user by user id
	 */
	public SdcardUser findUserById(String userId) {
		// Returns null when no row matches or the query throws; only the first matching row is
		// read.
		SdcardUser result = null;
		SQLiteDatabase db = getReadableDatabase();
		try {
			// Rows are matched on encryptColumn(userId), the same form the writers store, so a
			// plain id compares equal only after that transformation.
			Cursor cursor = db.rawQuery(Strings.decode("") + SQL_PREFIX + Strings.decode("") + encryptColumn(userId) + Strings.decode(""), null);
			if (cursor.moveToNext()) {
				result = new SdcardUser();
				// Column indexes 0 to 8 must stay in line with the selected column order; the user
				// id goes through decryptOrEmpty.
				result.setUserId(decryptOrEmpty(cursor.getString(0)));
				String sdcardUser = cursor.getString(1);
				if (!TextUtils.isEmpty(sdcardUser)) {
					// The stored user and password values pass through CryptoUtil.encryptAes
					// before reaching the entity, while insertUser stores decryptAes output, so
					// the two directions mirror each other. An empty or null column leaves the
					// field unset.
					result.setUser(CryptoUtil.encryptAes(sdcardUser, Strings.decode("")));
				}
				String sdcardPasswd = cursor.getString(2);
				if (!TextUtils.isEmpty(sdcardPasswd)) {
					result.setPasswd(CryptoUtil.encryptAes(sdcardPasswd, Strings.decode("")));
				}
				// Auto-login is stored as 1 or 0; any other number reads as false.
				result.setAutoLogin(cursor.getInt(3) == 1);
				result.setUpdatetime(cursor.getLong(4));
				// Company uses decrypt, while the two account columns use decryptWithDefault with
				// an empty-string fallback.
				result.setCompanyId(decrypt(cursor.getString(5)));
				result.setCurAccountId(decryptWithDefault(cursor.getString(6), ""));
				result.setNextAccountId(decryptWithDefault(cursor.getString(7), ""));
				result.setValidity(cursor.getLong(8));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return result;
	}

	/**
	 * 更新当前登录用户的当前账号
	 */
	public void updateCurAccountId(String curApaccountId) {
		// Changes the current account of the user that SdkManager2 reports, not of a passed id;
		// the account value goes through decryptAes, and an SQLException is printed and ignored.
		SQLiteDatabase db = getWritableDatabase();
		StringBuffer sb = new StringBuffer();
		sb.append(Strings.decode(""));
		sb.append(SQL_PREFIX);
		sb.append(Strings.decode(""));
		sb.append(Strings.decode(""));
		sb.append(CryptoUtil.decryptAes(curApaccountId, Strings.decode("")));
		sb.append(Strings.decode(""));
		sb.append(Strings.decode(""));
		sb.append(encryptColumn(SdkManager2.getInstance().getUserId()));
		sb.append(Strings.decode(""));
		try {
			db.execSQL(sb.toString());
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		db.close();
	}

	/**
	 * 将旧数据迁移到该数据库中
	 * 同时清除UserDao中内容
	 */
	public void migrateLegacyUsers(Context context) {
		// Without storage permission it returns at once: nothing is migrated and the UserDao data
		// stays.
		if (!StorageChecker.hasStoragePermission()) {
			return;
		}

		try {
			SQLiteDatabase db = getWritableDatabase();
			// All upserts share one transaction. If any of them throws, clearLegacyUsers and
			// setTransactionSuccessful are skipped, so endTransaction rolls the batch back and the
			// legacy data is kept.
			db.beginTransaction();
			try {
				UserDao userDao = new UserDao(context);
				List<SdcardUser> users = userDao.loadLegacyUsers();
				if (users != null && !users.isEmpty()) {
					for (SdcardUser user : users) {
						if (userExists(user.getUserId(), db)) {
							updateUser(user, db);
						} else {
							insertUser(user, db);
						}
					}
					userDao.clearLegacyUsers();
				}
				// Also reached for an empty or null legacy list, which commits an empty
				// transaction.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}

			db.endTransaction();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * update company by user id
	 *
	 */
	public void updateCompanyId(String userId, String companyId) {
		// A null or empty user id makes this a no-op.
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		StringBuffer sb = new StringBuffer();
		sb.append(Strings.decode(""));
		sb.append(SQL_PREFIX);
		sb.append(Strings.decode(""));
		sb.append(Strings.decode(""));
		sb.append(quoteValue(companyId));
		sb.append(Strings.decode(""));
		sb.append(Strings.decode(""));
		sb.append(encryptColumn(userId));
		sb.append(Strings.decode(""));

		String sql = sb.toString();
		// The full statement is logged at debug level before it runs; execSQL errors are not
		// caught here.
		Logger.getInstance().debug(new Object[] {
		Strings.decode("") + sql });
		db.execSQL(sql);
		db.close();
	}

	/**
	 * find users by key
	 */
	public synchronized ArrayList<SdcardUser> findUsersByKey(String key) {
		// Never returns null: no rows or a failure give an empty list, and a failure partway
		// through keeps the users already added.
		ArrayList<SdcardUser> result = new ArrayList<SdcardUser>();
		SQLiteDatabase db = getReadableDatabase();
		try {
			// The key goes through quoteValue, not encryptColumn, next to a second fixed quoted
			// value.
			Cursor cursor = db.rawQuery(Strings.decode("") + SQL_PREFIX + Strings.decode("") + quoteValue(Strings.decode("")) + Strings.decode("") + quoteValue(key) + Strings.decode(""), null);
			while (cursor.moveToNext()) {
				SdcardUser user = new SdcardUser();
				user.setUserId(decryptOrEmpty(cursor.getString(0)));
				String sdcardUser = cursor.getString(1);
				if (!TextUtils.isEmpty(sdcardUser)) {
					user.setUser(CryptoUtil.encryptAes(sdcardUser, Strings.decode("")));
				}
				String sdcardPasswd = cursor.getString(2);
				if (!TextUtils.isEmpty(sdcardPasswd)) {
					user.setPasswd(CryptoUtil.encryptAes(sdcardPasswd, Strings.decode("")));
				}
				user.setAutoLogin(cursor.getInt(3) == 1 ? true : false);
				user.setUpdatetime(cursor.getLong(4));
				user.setCompanyId(decrypt(cursor.getString(5)));
				user.setCurAccountId(decryptWithDefault(cursor.getString(6), ""));
				user.setNextAccountId(decryptWithDefault(cursor.getString(7), ""));
				user.setValidity(cursor.getLong(8));
				result.add(user);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return result;
	}

	/**
	 * 更新自动登录状态
	 *
	 * @param userId
	 * @param companyId
	 * @param autoLogin
	 */
	public void updateAutoLogin(String userId, String companyId, boolean autoLogin) {
		// Writes the flag as 1 or 0, with the quoted company and encrypted user id appended after
		// it; the statement is logged and execSQL errors reach the caller.
		SQLiteDatabase db = getWritableDatabase();
		StringBuffer sb = new StringBuffer();
		sb.append(Strings.decode(""));
		sb.append(SQL_PREFIX);
		sb.append(Strings.decode(""));
		sb.append(autoLogin ? 1 : 0);
		sb.append(Strings.decode(""));
		sb.append(quoteValue(companyId));
		sb.append(Strings.decode(""));
		sb.append(Strings.decode(""));
		sb.append(encryptColumn(userId));
		sb.append(Strings.decode(""));

		String sql = sb.toString();
		Logger.getInstance().debug(new Object[] {
		Strings.decode("") + sql });
		db.execSQL(sql);
		db.close();
	}

	@Override
	public void createTables(SQLiteDatabase db) {
		// The superclass creates the tables first, so the legacy import below has a table to write
		// into, using the handle it was given.
		super.createTables(db);
		// 将旧数据导入新建的表中
		ArrayList<SdcardUser> users = loadLegacyUsers();
		if (users != null && !users.isEmpty()) {
			for (SdcardUser user : users) {
				if (userExists(user.getUserId(), db)) {
					updateUser(user, db);
				} else {
					insertUser(user, db);
				}
			}
		}
	}

	/*
	 * delete user by user id
	 */
	public synchronized void deleteUser(SdcardUser user) {
		// Errors are printed and swallowed, including a NullPointerException from a null user,
		// because getUserId is called inside the try.
		SQLiteDatabase db = getReadableDatabase();
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(Strings.decode(""));
			sb.append(SQL_PREFIX);
			sb.append(Strings.decode(""));
			sb.append(encryptColumn(user.getUserId()));
			sb.append(Strings.decode(""));
			db.execSQL(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
	}

	/**
	 * find users by company id, user id and auto login state
	 */
	public synchronized ArrayList<SdcardUser> findUsers(String companyId, String userId, boolean autoLogin) {
		// Filters on a fixed quoted value, the quoted company, auto-login as 1 or 0 and the
		// encrypted user id; the SQL is logged and rows map as in findUserById.
		ArrayList<SdcardUser> result = new ArrayList<SdcardUser>();
		SQLiteDatabase db = getReadableDatabase();
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(Strings.decode(""));
			sb.append(SQL_PREFIX);
			sb.append(Strings.decode(""));
			sb.append(quoteValue(Strings.decode("")));
			sb.append(Strings.decode(""));
			sb.append(quoteValue(companyId));

			sb.append(Strings.decode(""));

			sb.append(Strings.decode(""));
			sb.append(Strings.decode(""));
			sb.append(autoLogin ? 1 : 0);

			sb.append(Strings.decode(""));
			sb.append(encryptColumn(userId));

			sb.append(Strings.decode(""));
			String sql = sb.toString();
			Logger.getInstance().debug(new Object[] {
			Strings.decode("") + sql });
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				SdcardUser user = new SdcardUser();
				user.setUserId(decryptOrEmpty(cursor.getString(0)));
				String sdcardUser = cursor.getString(1);
				if (!TextUtils.isEmpty(sdcardUser)) {
					user.setUser(CryptoUtil.encryptAes(sdcardUser, Strings.decode("")));
				}
				String sdcardPasswd = cursor.getString(2);
				if (!TextUtils.isEmpty(sdcardPasswd)) {
					user.setPasswd(CryptoUtil.encryptAes(sdcardPasswd, Strings.decode("")));
				}
				user.setAutoLogin(cursor.getInt(3) == 1);
				user.setUpdatetime(cursor.getLong(4));
				user.setCompanyId(decrypt(cursor.getString(5)));
				user.setCurAccountId(decryptWithDefault(cursor.getString(6), ""));
				user.setNextAccountId(decryptWithDefault(cursor.getString(7), ""));
				user.setValidity(cursor.getLong(8));
				result.add(user);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return result;
	}

	/**
	 * Runs on the caller's handle with no transaction or close of its own, and lets errors
	 * propagate, so a caller's open transaction is rolled back. An empty user or password writes a
	 * fixed fragment in place of the value.
	 */
	public void insertUser(SdcardUser user, SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append(Strings.decode("") + SQL_PREFIX + Strings.decode(""));
		sb.append(Strings.decode(""));
		sb.append(encryptColumn(user.getUserId()));
		sb.append(Strings.decode(""));
		if (TextUtils.isEmpty(user.getUser())) {
			sb.append(Strings.decode(""));
		} else {
			sb.append(Strings.decode(""));
			sb.append(CryptoUtil.decryptAes(user.getUser(), Strings.decode("")));
			sb.append(Strings.decode(""));
		}
		if (TextUtils.isEmpty(user.getPasswd())) {
			sb.append(Strings.decode(""));
		} else {
			sb.append(Strings.decode(""));
			sb.append(CryptoUtil.decryptAes(user.getPasswd(), Strings.decode("")));
			sb.append(Strings.decode(""));
		}
		// Auto-login goes in as 1 or 0 and the update time as a plain number.
		sb.append(user.isAutoLogin() ? 1 : 0);
		sb.append(Strings.decode(""));
		sb.append(user.getUpdatetime());
		sb.append(Strings.decode(""));
		sb.append(Strings.decode(""));

		sb.append(quoteValue(user.getCompanyId()));
		sb.append(Strings.decode(""));

		// An empty or null account id still stores encrypt(""), so the column always holds
		// encrypted output, and readers fall back to "".
		if (!TextUtils.isEmpty(user.getCurAccountId())) {
			sb.append(Strings.decode(""));
			sb.append(encrypt(user.getCurAccountId()));
			sb.append(Strings.decode(""));
		} else {
			sb.append(Strings.decode(""));
			sb.append(encrypt(""));
			sb.append(Strings.decode(""));
		}
		if (!TextUtils.isEmpty(user.getNextAccountId())) {
			sb.append(Strings.decode(""));
			sb.append(encrypt(user.getNextAccountId()));
			sb.append(Strings.decode(""));
		} else {
			sb.append(Strings.decode(""));
			sb.append(encrypt(""));
			sb.append(Strings.decode(""));
		}
		// A validity of 0 or more is written as is; a negative one, for example -1, is replaced by
		// a fixed fragment.
		if (user.getValidity() >= 0) {
			sb.append(user.getValidity());
		} else {
			sb.append(Strings.decode(""));
		}
		sb.append(Strings.decode(""));
		db.execSQL(sb.toString());
	}

	/**
	 * Rewrites only password, update time, auto-login, company and validity; the stored user name
	 * and account ids are left as they are.
	 */
	private void updateUser(SdcardUser user, SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append(Strings.decode(""));
		sb.append(SQL_PREFIX);
		sb.append(Strings.decode(""));
		sb.append(Strings.decode(""));
		sb.append(CryptoUtil.decryptAes(user.getPasswd(), Strings.decode("")));
		sb.append(Strings.decode(""));
		sb.append(Strings.decode(""));
		sb.append(user.getUpdatetime());
		sb.append(Strings.decode(""));
		sb.append(Strings.decode(""));
		sb.append(user.isAutoLogin() ? 1 : 0);
		sb.append(Strings.decode(""));
		sb.append(quoteValue(user.getCompanyId()));
		sb.append(Strings.decode(""));
		// A validity of 0 or below adds no validity fragment to the statement.
		if (user.getValidity() > 0) {
			sb.append(Strings.decode(""));
			sb.append(user.getValidity());
		}
		sb.append(Strings.decode(""));

		sb.append(encryptColumn(user.getUserId()));
		sb.append(Strings.decode(""));
		db.execSQL(sb.toString());

	}

	/**
	 * True when the lookup returns at least one row; the cursor is closed before returning, and
	 * the caller's handle stays open.
	 */
	private boolean userExists(String userId, SQLiteDatabase db) {
		Cursor cursor = db.rawQuery(Strings.decode("") + SQL_PREFIX + Strings.decode("") + encryptColumn(userId) + Strings.decode(""), null);
		boolean exists = cursor.moveToNext();
		cursor.close();
		return exists;
	}

	/**
	 * save or update a user
	 *
	 * @param user
	 */
	public void saveUser(SdcardUser user) {
		// Upserts one user in a transaction; on an error the stack trace is printed, success is
		// not marked and the change rolls back before the handle closes.
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			if (userExists(user.getUserId(), db)) {
				updateUser(user, db);
			} else {
				insertUser(user, db);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.endTransaction();
		db.close();
	}

	/**
	 * load the users stored in the legacy file for data migration
	 */
	private ArrayList<SdcardUser> loadLegacyUsers() {
		// The file content goes through encryptAes and is parsed as a JSON list; empty content or
		// a null parse result gives an empty list, never null.
		String path = StorageUtil.buildStoragePath();
		String content = StorageUtil.readFile(path);
		if (!TextUtils.isEmpty(content)) {
			ArrayList<SdcardUser> users = (ArrayList<SdcardUser>) JsonUtil.fromJson(CryptoUtil.encryptAes(content, Strings.decode("")),
				new TypeToken<ArrayList<SdcardUser>>() {
				}.getType());
			return ValueUtil.isNull(users) ? new ArrayList<SdcardUser>() : users;
		}
		return new ArrayList<SdcardUser>();
	}

	/**
	 * find the users of a company
	 */
	public ArrayList<SdcardUser> getUsers(String key) {
		// Delegates straight to findUsersByKey, with its locking and empty-list behavior.
		return findUsersByKey(key);
	}

	/**
	 * delete user by user id
	 */
	public void deleteUser(String userId) {
		// Only the id is set on the new entity, which is all deleteUser(SdcardUser) reads.
		SdcardUser user = new SdcardUser();
		user.setUserId(userId);
		deleteUser(user);
	}
}
