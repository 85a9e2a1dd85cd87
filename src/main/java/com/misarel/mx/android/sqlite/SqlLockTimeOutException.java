/*
 * Thrown by SQLiteSession when the write lock is not obtained in time.
 */
package com.misarel.mx.android.sqlite;

import android.database.SQLException;

public class SqlLockTimeOutException extends SQLException {
	public SqlLockTimeOutException(String error) {
		super(error);
	}
}
