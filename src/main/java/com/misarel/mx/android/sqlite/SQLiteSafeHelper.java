/*
 * SQLiteOpenHelper that registers each instance by database name, keeps the CREATE statements of
 * its tables, and opens a write session in its constructor so the framework runs onCreate,
 * onUpgrade and onOpen. Those callbacks point the top of sessionStack at the database they get, so
 * they require a session on the stack. Read helpers open a read session, run a query and return
 * one value. Sessions nest when a parent session is passed.
 */
package com.misarel.mx.android.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.CallSuper;

import com.misarel.mx.java.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * An android SQLiteSafeHelper solution that minimizes unnecessary database instantiations.
 * This version of SQLiteSafeHelper also allows you to define your tables so that
 * it initializes them automatically if they are not already there.
 */
@SuppressWarnings("unused")
abstract public class SQLiteSafeHelper extends SQLiteOpenHelper {
	/**
	 * Static registry keyed by database name; a second helper with the same name replaces the
	 * earlier entry, and PortableRecordSet looks helpers up here.
	 */
	private static final HashMap<String, SQLiteSafeHelper> instancesMap = new HashMap<>();
	/**
	 * Table name to its list of CREATE statements; HashMap order means tables are not created in
	 * declaration order, and a repeated table name keeps only the last definition.
	 */
	private final Map<String, List<String>> tables = new HashMap<>();
	final String databaseName;
	final ReentrantLock writeLock;
	int transactionCounter = 1;
	/**
	 * The callbacks below peek at this stack; an empty stack there throws EmptyStackException.
	 */
	final Stack<SQLiteWriteSession> sessionStack = new Stack<>();
	
	protected SQLiteSafeHelper(Context context, String databaseName, Integer version, SqlTableDef... tableDefs) {
		super(context, databaseName, null, version);
		this.databaseName = databaseName;
		instancesMap.put(databaseName, this);
		writeLock = new ReentrantLock();
		
		// Set before the opening session below, so the first open already uses write-ahead
		// logging.
		setWriteAheadLoggingEnabled(true);
		
		// Filled before the opening session because onCreate reads this map.
		for (SqlTableDef tableDef : tableDefs) {
			tables.put(tableDef.tableName, tableDef.sqlCreateTable);
		}
		
		// opens and closes database to make sure onCreate() and onUpgrade() are called.
		try (final SQLiteWriteSession openingSession = openWriteSession("Opening database " + databaseName)) {
			openingSession.commit();
		} catch (Exception e) {
			// Failures are only logged, so the constructor completes even if the database could
			// not be opened.
			SQLiteWriteSession.Log.e(e);
		}
	}
	
	static public HashMap<String, SQLiteSafeHelper> getInstancesMap() {
		return instancesMap;
	}
	
	public void dumpData(final String tableName) {
		Log.i(databaseName, "dumping table " + tableName);
		// dumpData existing data
		final String sql = "SELECT * FROM " + tableName;
		
		try (final SQLiteReadSession sr = openReadSession("Dump Table " + tableName)) {
			// The table name is placed straight into the SQL text.
			SQLiteSafeHelper.dumpData(sr.rawQuery(sql), tableName);
		} catch (Exception e) {
			Logger.DIRECT.w("SQLiteSafeHelper", ExceptionUtils.getStackTrace(e));
		}
	}
	
	public Integer getIntValue(final String tableName, final String fieldName, final String where, String... args) {
		final Long ret = getValue("SELECT " + fieldName + " FROM " + tableName + " WHERE " + where, args);
		// intValue keeps only the low 32 bits: 4294967297 becomes 1.
		return ret == null ? null : ret.intValue();
	}
	
	public Long getLongValue(final String tableName, final String fieldName, final String where, String... args) {
		return getValue("SELECT " + fieldName + " FROM " + tableName + " WHERE " + where, args);
	}
	
	public String getStringValue(final String tableName, final String fieldName, final String where, String... args) {
		return getValue("SELECT " + fieldName + " FROM " + tableName + " WHERE " + where, args);
	}
	
	/**
	 * Expects exactly one row and reads column 0 by its storage type. Null means SQL NULL, a row
	 * count other than 1 (logged at info), or any other failure (logged at warn). Because of the
	 * unchecked cast, a type mismatch only surfaces as ClassCastException in the caller's
	 * assignment.
	 */
	public <DataType> DataType getValue(final String sql, final String[] args) {
		try (final SQLiteReadSession sr = openReadSession()) {
			final Cursor cursor = sr.rawQuery(sql, args);
			
			if (cursor.getCount() != 1) {
				// With 0 rows, for example, the message is "0 records found, expected 1".
				throw new SqlIncorrectResultCountException(cursor.getCount() + " records found, expected 1");
			}
			
			Object ret;
			switch (cursor.getType(0)) {
				case Cursor.FIELD_TYPE_BLOB:
					ret = cursor.getBlob(0);
					break;
				case Cursor.FIELD_TYPE_FLOAT:
					// Read through getDouble so the value keeps its full precision.
					ret = cursor.getDouble(0);
					break;
				case Cursor.FIELD_TYPE_INTEGER:
					ret = cursor.getLong(0);
					break;
				case Cursor.FIELD_TYPE_STRING:
					ret = cursor.getString(0);
					break;
				// Covers FIELD_TYPE_NULL, which yields null.
				default:
					ret = null;
			}
			@SuppressWarnings("unchecked") final
			DataType r = (DataType) ret;
			return r;
		} catch (SqlIncorrectResultCountException e1) {
			SQLiteReadSession.Log.i(e1);
		} catch (Exception e) {
			SQLiteReadSession.Log.w(e);
		}
		return null;
	}
	
	@Override
	@CallSuper
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// Redirects the top session to this database so its execSQL runs on the connection being
		// created.
		sessionStack.peek().db = sqLiteDatabase;
		final Set<String> tableNames = tables.keySet();
		for (String tableName : tableNames) {
			final List<String> sql = tables.get(tableName);
			if (sql == null) continue;
			for (String sq : sql) {
				sessionStack.peek().execSQL(sq);
			}
		}
	}
	
	@Override
	@CallSuper
	public void onOpen(SQLiteDatabase db) {
		sessionStack.peek().db = db;
		super.onOpen(db);
		// Runs on every open, so foreign-key constraints are enforced on each connection.
		db.execSQL("PRAGMA foreign_keys=ON");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// On any version change, every known table is dropped and rebuilt, so its data is lost;
		// tables missing from the map are left as they are.
		sessionStack.peek().db = sqLiteDatabase;
		// delete all tables
		for (String tableName : tables.keySet()) {
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
		}
		
		// re-create all tables
		onCreate(sqLiteDatabase);
	}
	
	public SQLiteReadSession openReadSession() throws InterruptedException, SqlLockTimeOutException {
		return openReadSession(null, null);
	}
	
	public SQLiteWriteSession openWriteSession() throws InterruptedException, SqlLockTimeOutException {
		return openWriteSession(null, null);
	}
	
	/**
	 * Drops and recreates all tables inside a write session, so onCreate here runs on that
	 * session.
	 */
	public void recreate() {
		try (final SQLiteWriteSession session = openWriteSession("Recreating database " + databaseName)) {
			for (String tableName : tables.keySet()) {
				session.execSQL("DROP TABLE IF EXISTS " + tableName);
			}
			// Passes the session's own database so onCreate runs inside this uncommitted session.
			onCreate(session.db);
			session.commit();
		} catch (Exception e) {
			SQLiteWriteSession.Log.e(e);
		}
	}
	
	public Long getLongValue(final String sql) {
		return getValue(sql, null);
	}
	
	public String getStringValue(final String sql) {
		return getValue(sql, null);
	}
	
	public SQLiteReadSession openReadSession(final Object transactionTitle) throws InterruptedException {
		return openReadSession(null, transactionTitle);
	}
	
	public SQLiteWriteSession openWriteSession(final Object transactionTitle) throws SqlLockTimeOutException, InterruptedException {
		return openWriteSession(null, transactionTitle);
	}
	
	public Integer getIntValue(final String sql) {
		final Long ret = getValue(sql, null);
		return ret == null ? null : ret.intValue();
	}
	
	public Long getLongValue(final String sql, String[] args) {
		return getValue(sql, args);
	}
	
	public String getStringValue(final String sql, String[] args) {
		return getValue(sql, args);
	}
	
	public SQLiteReadSession openReadSession(SQLiteSession parentSession) throws InterruptedException {
		return openReadSession(parentSession, null);
	}
	
	public SQLiteWriteSession openWriteSession(SQLiteSession parentSession) throws SqlLockTimeOutException, InterruptedException {
		return openWriteSession(parentSession, null);
	}
	
	public SQLiteReadSession openReadSession(SQLiteSession parentSession, Object transactionTitle) throws InterruptedException {
		// With a parent, the parent's sub-session is returned and transactionTitle is ignored.
		if (parentSession != null) {
			return (SQLiteReadSession) parentSession.createSubSession();
		}
		return new SQLiteReadSession(this, transactionTitle);
	}
	
	public SQLiteWriteSession openWriteSession(SQLiteSession parentSession, Object transactionTitle) throws InterruptedException {
		if (parentSession != null) {
			return (SQLiteWriteSession) parentSession.createSubSession();
		}
		return new SQLiteWriteSession(this, transactionTitle);
	}
		
	/**
	 * Logs each row as tab-separated name and value pairs, formatted by PortableRecordSet.textOf
	 * and tagged with cursor.toString(). A row looks like "t: \tid:\t1". The cursor is reset to
	 * its first row afterwards so it can be read again.
	 */
	static public void dumpData(final Cursor cursor, final String prefix) {
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			final StringBuilder sb = new StringBuilder((prefix == null ? "" : (prefix + ": ")));
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				sb.append("\t");
				sb.append(cursor.getColumnName(i));
				sb.append(":\t");
				sb.append(PortableRecordSet.textOf(cursor, i));
			}
			Log.i(cursor.toString(), sb.toString());
			cursor.moveToNext();
		}
		cursor.moveToFirst();
	}
	
}
