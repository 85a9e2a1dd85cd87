/*
 * Runs writes inside a non-exclusive SQLite transaction, begun after the base constructor has
 * taken the write lock and the database and ended on the final close(). The transaction is kept
 * only if commit() was called while no sub-session was open. execSQL, insert and update pass
 * straight to the database and log when the level includes writes. upsert looks up a row's _id by
 * detection fields, then updates that row or inserts a new one, logging any exception and
 * returning null.
 */
package com.misarel.mx.android.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.misarel.mx.java.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class SQLiteWriteSession extends SQLiteSession {

	private boolean inTransaction;

	public SQLiteWriteSession(SQLiteSafeHelper parent,
							  Object _SessionParticipant)
			throws InterruptedException, SqlLockTimeOutException {
		super(parent, _SessionParticipant, true);
		db.beginTransactionNonExclusive();
		inTransaction = true;
	}

	@Override
	public void close() {
		// The transaction ends before super.close() releases the write lock, so no other writer
		// starts while it is still open.
		if (subSession == 0) {
			if (inTransaction) {
				db.endTransaction();
				inTransaction = false;
			}
		}
		super.close();
	}

	public void commit() {
		// A commit from inside a sub-session is ignored; only the outermost holder can mark the
		// transaction successful.
		if (subSession == 0) {
			committed = true;
			db.setTransactionSuccessful();
		}
	}

	public void execSQL(String sql, Object... bindArgs) throws SQLException {
		db.execSQL(sql, bindArgs);
		// Logged after the call, so a statement that throws is not logged here.
		if (logLevel.logWrites())
			Logger.DIRECT.d(getLogTag() + " execSQL()", indent() + parsedSql(sql, bindArgs));
	}

	public long insert(String table,
					   ContentValues values) {
		long id = db.insert(table, null, values);
		if (logLevel.logWrites())
			Logger.DIRECT.d(getLogTag() + " insert()", indent() +
					"INSERT INTO " + table + "; id=" + id + parsedValues(values));
		return id;
	}

	public void update(String tableName,
					   ContentValues values,
					   String whereClause,
					   String[] whereArgs) {
		// Unlike insert and execSQL, the update is logged before it runs.
		if (logLevel.logWrites())
			Logger.DIRECT.d(getLogTag() + " update()", indent() +
					"UPDATE " + tableName + " WHERE " + parsedSql(whereClause, whereArgs) + parsedValues(values));
		db.update(tableName, values, whereClause, whereArgs);
	}

	public Long upsert(String tableName,
					   ContentValues values,
					   String whereClause,
					   ContentValues detectionFields) {
		Long res = null;
		StringBuilder cond1 = new StringBuilder();
		List<String> condArgs = new ArrayList<>();
		// Without a where clause every detection field becomes a condition, e.g. {code=A7,
		// tag=null} gives "code=? AND tag IS NULL" with args ["A7"]; empty detection fields leave
		// "WHERE " with no condition, so the query throws and null is returned.
		if (whereClause != null) {
			cond1.append(bindDetectionFields(whereClause, detectionFields, condArgs));
		} else {
			for (String k : detectionFields.keySet()) {
				Object val = detectionFields.get(k);
				if (cond1.length() > 0) cond1.append(" AND ");
				cond1.append(k);
				if (val == null) cond1.append(" IS NULL");
				else {
					// Bound as a string, like the quoted literal it replaces
					cond1.append("=?");
					condArgs.add(val.toString());
				}
			}
		}
		try (Cursor c = db.rawQuery(
				"SELECT CASE WHEN COUNT(*)>0 THEN _id ELSE NULL END FROM " + tableName +
						" WHERE " + cond1.toString(), condArgs.toArray(new String[0]))) {
			c.moveToFirst();
			if (c.isNull(0)) {
				res = insert(tableName, values);
			} else {
				res = c.getLong(0);
				update(tableName, values, "_id=?", new String[]{Long.toString(res)});
			}
		} catch (Exception e) {
			Log.e(e);
		}
		return res;
	}

	/**
	 * Repeatedly finds the earliest occurrence of any detection key from pos, preferring the
	 * longer key on a tie, replaces it and any surrounding single quotes with '?' (or NULL for a
	 * null value) and adds the value to args; e.g. "code=':c' AND kind=:k" with {:c=A7, :k=3}
	 * gives "code=? AND kind=?" and ["A7", "3"].
	 */
	private static String bindDetectionFields(String whereClause, ContentValues detectionFields,
											  List<String> args) {
		StringBuilder sb = new StringBuilder();
		int pos = 0;
		while (true) {
			int next = -1;
			String key = null;
			for (String k : detectionFields.keySet()) {
				if (k == null || k.isEmpty()) continue;
				int i = whereClause.indexOf(k, pos);
				if (i >= 0 && (next < 0 || i < next || (i == next && k.length() > key.length()))) {
					next = i;
					key = k;
				}
			}
			if (key == null) break;
			int start = next;
			int end = next + key.length();
			Object val = detectionFields.get(key);
			// Quotes are stripped only when both sides are present and the opening one lies after
			// the text already consumed.
			if (start > pos && end < whereClause.length()
					&& whereClause.charAt(start - 1) == '\'' && whereClause.charAt(end) == '\'') {
				start--;
				end++;
			}
			if (val == null) {
				sb.append(whereClause, pos, start).append("NULL");
			} else {
				sb.append(whereClause, pos, start).append('?');
				args.add(val.toString());
			}
			pos = end;
		}
		return sb.append(whereClause.substring(pos)).toString();
	}

	public void execSQL(String sql) throws SQLException {
		execSQL(sql, new Object[0]);
	}

	public Long upsert(String tableName, ContentValues values,
					   ContentValues detectionFields) {
		return upsert(tableName, values, null, detectionFields);
	}

	/**
	 * Writes an exception's full stack trace under a fixed tag; upsert reports its failures
	 * through e().
	 */
	public static class Log {
		public static void e(Exception e) {
			Logger.DIRECT.e("DbWrite Error", ExceptionUtils.getStackTrace(e));
		}

		public static void w(Exception e) {
			Logger.DIRECT.w("DbWrite Exception", ExceptionUtils.getStackTrace(e));
		}
	}
}
