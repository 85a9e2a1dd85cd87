/*
 * Wraps one read or write access to the database held by SQLiteSafeHelper. For a write, the
 * constructor waits up to 15 seconds for the helper's write lock and pushes the session onto the
 * helper's session stack; it then obtains the database, and close() undoes this once. Nested users
 * call createSubSession() to reuse the same object, and each such call must be matched by a
 * close(). Only the close() made when no sub-session remains pops the stack, logs the duration and
 * releases the lock. The remaining helpers format SQL, bind arguments and ContentValues for log
 * lines.
 */
package com.misarel.mx.android.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.CallSuper;

import com.misarel.mx.android.debugUtil.MxLogChannel;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDateTime;

public class SQLiteSession implements AutoCloseable {
	/**
	 * Levels are cumulative: TRANSACTIONS logs session start and end, SQL_WRITE adds write
	 * statements, and SQL_ALL also adds reads.
	 */
	enum LogLevel {
		NONE,
		TRANSACTIONS,
		SQL_WRITE,
		SQL_ALL;

		boolean logReads() {
			return this == SQL_ALL;
		}

		boolean logTransactions() {
			return this != NONE;
		}

		boolean logWrites() {
			return this == SQL_ALL || this == SQL_WRITE;
		}
	}

	/**
	 * Seconds a write session waits for the helper's write lock before the constructor throws
	 * SqlLockTimeOutException.
	 */
	private final int LOCK_TIMEOUT = 15; // Default timeout 15 seconds.
	protected final SQLiteSafeHelper parent;
	protected SQLiteDatabase db;
	protected final String sessionTitle;
	protected final long startTime;
	protected boolean closed;
	protected boolean committed;
	/**
	 * Count of createSubSession() calls not yet matched by close(); while it is above zero,
	 * close() only decrements it.
	 */
	protected int subSession = 0;
	Thread thread;
	LogLevel logLevel = LogLevel.TRANSACTIONS;
	private final boolean writable;
	private final Logger _Log =
			Logger.newDefaultInstance(MxLogChannel.BACKGROUND_PROCESSES, LogPolicy.ALLOW_ALL)
					.setTagGetterFunc(this::getLogTag);

	public SQLiteSession(SQLiteSafeHelper _Parent,
						 Object _SessionParticipant, boolean _write)
			throws SqlLockTimeOutException, InterruptedException {
		parent = _Parent;
		writable = _write;
		thread = Thread.currentThread(); // Remember the thread that opened the session
		// A String is used as the title as is, a Class gives its simple name, and any other object
		// gives its class's simple name; a null participant leaves the title null, which
		// suppresses the start and end log lines.
		if (_SessionParticipant != null)
			if (_SessionParticipant instanceof String)
				sessionTitle = _SessionParticipant.toString();
			else if (_SessionParticipant instanceof Class)
				sessionTitle = ((Class<?>) _SessionParticipant).getSimpleName();
			else
				sessionTitle = _SessionParticipant.getClass().getSimpleName();
		else sessionTitle = null;
		startTime = System.currentTimeMillis();
		if (logLevel.logTransactions()) {
			if (sessionTitle != null)
				_Log.d(indent() + "Start of " + (_write ? "Transaction" : "Query") + " '" +
						sessionTitle + "'");
		}
		// Only write sessions take the lock, so read sessions never wait here.
		if (_write && !_Parent.writeLock.tryLock(LOCK_TIMEOUT, TimeUnit.SECONDS)) {
			throw new SqlLockTimeOutException(
					"Database Lock timeout of " + LOCK_TIMEOUT + " seconds expired");
		}
		try {
			// The cast means a write session must be a SQLiteWriteSession. The push comes before
			// the database is fetched, so the close() in the catch, which pops for writable
			// sessions, finds this session on the stack.
			if (_write)
				_Parent.sessionStack.push((SQLiteWriteSession) this);
			db = _write ? (_Parent.getWritableDatabase()) : (_Parent.getReadableDatabase());
		} catch (Exception e) {
			close();
			throw e;
		}
	}

	@CallSuper
	@Override
	public void close() {
		if (closed)
			return;
		if (subSession > 0)
			--subSession;
		else try {
			if (writable)
				parent.sessionStack.pop();
			if (logLevel.logTransactions()) {
				if (sessionTitle != null) _Log.d(indent() +
						(writable ? (committed ? "COMMITTED " : "ABORTED ") : "FINISHED ")
						+ (writable ? "Transaction" : "Query") + " '" + sessionTitle +
						"'; duration " + (System.currentTimeMillis() - startTime) + "ms.");
				if (writable && (parent.sessionStack.size() == 0)) _Log.i(
						"=============================================================================");
			}
		} finally {// Unlock ALWAYS!
			// Inside finally, so the session is marked closed and the lock is released even if
			// logging throws; the counter is raised before unlocking, so the next write session's
			// log tag carries the next number.
			closed = true;
			if (writable) {
				++parent.transactionCounter;
				parent.writeLock.unlock();
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <TS extends SQLiteSession> TS createSubSession() {
		// Returns this same object rather than a new session, so commit and close decisions stay
		// with the outermost holder.
		++subSession;
		return (TS) this;
	}

	protected String getLogTag() {
		return (writable ? "DbWrite " : "DbRead  ") + parent.databaseName +
				(writable ? (" #" + parent.transactionCounter) : "");
	}

	protected String indent() {
		// Depth is subSession plus the stack size, which counts for write sessions or when the top
		// write session runs on this thread; e.g. a lone open write session gets "... ", as does a
		// read on its thread, while a read on another thread gets "".
		return StringUtils.repeat("... ", subSession + ((parent.sessionStack.size() > 0) &&
				(writable || parent.sessionStack.peek().thread.equals(Thread.currentThread())) ?
				parent.sessionStack.size() : 0));
	}

	protected String parseDateTime(Object value) {
		if (value == null) return null;
		String s = value.toString();
		// A value of exactly 13 digits is taken as epoch milliseconds and shown as a local
		// date-time with a space instead of 'T'; anything else is returned as its text.
		if (s.length() == 13 && StringUtils.isNumeric(s)) {
			Long l = Long.parseLong(s);
			return new LocalDateTime(l).toString().replace("T", " ");
		}
		return s;
	}

	protected String parsedSql(String sql, Object[] args) {
		if (args != null && args.length != 0) {
			for (Object a : args) {
				// Each '?' in turn gets the quoted argument, null becoming 'NULL'; e.g. "a = ? AND
				// b = ?" with {5, null} becomes "a='5' AND b='NULL'".
				sql = sql.replaceFirst("\\?", "'" + parseDateTime(a == null ? "NULL" : a.toString()) + "'")
						.replace(" = '", "='");
			}
		}
		return sql;
	}

	protected String parsedValues(ContentValues values) {
		if (values == null || values.size() == 0) return "";
		StringBuilder sb = new StringBuilder();
		for (String k : values.keySet()) {
			sb.append(", ").append(k);
			String s = parseDateTime(values.get(k));
			if (s == null) sb.append("=NULL");
			else
				sb.append("='").append(s).append("'");
		}
		// substring(2) drops the leading ", "; e.g. {a=1, b=null} yields "; values: a='1',
		// b=NULL", in the key set's order.
		return "; values: " + sb.substring(2);
	}
}
