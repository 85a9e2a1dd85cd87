/*
 * Android SQLException subclass that only passes its message upward.
 */
package com.misarel.mx.android.sqlite;

import android.database.SQLException;

public class SqlIncorrectResultCountException extends SQLException {
	public SqlIncorrectResultCountException(String error) {
		super(error);
	}
}
