/*
 * Holds a single helper for the app's database and forwards queries, inserts, updates and deletes
 * to it. query, insertRecord and updateRecord turn SQLException into the checked DBException. init
 * must run before getInstance is used.
 */
package com.selverel.uxue.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

/**
 * 数据库增删改查，基于 DBHelper（uxue.db）。init 之前 getInstance 为 null。
 */
public class DBTools {
	private static DBTools instance;
	private DBHelper mDBHelper;

	private DBTools(Context context) {
		mDBHelper = new DBHelper(context);
	}

	/**
	 * A later call replaces the instance and closes the previous helper.
	 */
	public static void init(Context context) {
		if (instance != null) {
			// Closes the old helper's open database so that it is not left open once the reference
			// is replaced.
			instance.mDBHelper.close();
		}
		instance = new DBTools(context);
	}

	public static DBTools getInstance() {
		return instance;
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) throws DBException {
		try {
			// getReadableDatabase opens or creates the database on first use. The returned Cursor
			// belongs to the caller, who must close it.
			return mDBHelper.getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		} catch (SQLException e) {
			throw new DBException(e);
		}
	}

	/**
	 * @return 新记录的 row id
	 */
	public long insertRecord(String table, ContentValues values) throws DBException {
		try {
			// insertOrThrow throws on failure where insert would return -1, so every failed insert
			// arrives as a DBException.
			return mDBHelper.getWritableDatabase().insertOrThrow(table, null, values);
		} catch (SQLException e) {
			throw new DBException(e);
		}
	}

	/**
	 * @return 更新的记录数
	 */
	public int updateRecord(String table, ContentValues values, String whereClause, String[] whereArgs) throws DBException {
		try {
			return mDBHelper.getWritableDatabase().update(table, values, whereClause, whereArgs);
		} catch (SQLException e) {
			throw new DBException(e);
		}
	}

	/**
	 * @return 删除的记录数
	 */
	public int delRecord(String table, String whereClause, String[] whereArgs) {
		// This call is not wrapped, so an SQLException, which is unchecked, reaches the caller as
		// it is. A null whereClause deletes every row.
		return mDBHelper.getWritableDatabase().delete(table, whereClause, whereArgs);
	}
}
