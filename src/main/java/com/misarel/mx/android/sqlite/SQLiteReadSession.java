/*
 * Read session that keeps one open cursor at a time. Each rawQuery closes the previous cursor
 * before running, and close releases the current cursor before closing the base session. Queries
 * are timed, and they are logged with their record count when the log level allows reads.
 */
package com.misarel.mx.android.sqlite;

import android.database.Cursor;

import com.misarel.mx.java.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class SQLiteReadSession extends SQLiteSession {
	
	/**
	 * The cursor last returned by rawQuery; it is closed by the next rawQuery or by close, so a
	 * caller must finish reading it first.
	 */
	Cursor cursor;
	
	public SQLiteReadSession(SQLiteSafeHelper parentDB, Object transactionName) throws InterruptedException, SqlLockTimeOutException {
		super(parentDB, transactionName, false);
	}
	
	@Override
	public void close() {
		if(cursor != null){
			cursor.close();
			cursor = null;
		}
		super.close();
	}
	
	public Cursor rawQuery(final String sql, final String... selectionArgs) {
		if(cursor != null ) cursor.close();
		
		final long startTime = System.currentTimeMillis();
		cursor = db.rawQuery(sql, selectionArgs);
		// Moved to the first row before return, so callers can read the first row at once.
		cursor.moveToFirst();
		
		if (logLevel.logReads()) {
			Logger.DIRECT.d(getLogTag() + " rawQuery()", indent() + parsedSql(sql, selectionArgs)
					+ " (found " + cursor.getCount() + " record" + (cursor.getCount() == 1 ? "" : "s")
					+ " in " + (System.currentTimeMillis() - startTime) + " ms.");
		}
		return cursor;
	}
	
	/**
	 * e and w log the full stack trace, while i logs only the exception message.
	 */
	public static class Log {
		public static void e(final Exception e) {
			Logger.DIRECT.e("DbRead Exception", ExceptionUtils.getStackTrace(e));
		}
		
		public static void i(final Exception e) {
			Logger.DIRECT.i("DbRead Exception", e.getMessage());
		}
		
		public static void w(final Exception e) {
			Logger.DIRECT.w("DbRead Exception", ExceptionUtils.getStackTrace(e));
		}
	}
}
