package com.misarel.mx.android.sqlite;

import android.database.Cursor;
import android.util.Base64;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.data.RestObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a portable format to export the resultSet of a query
 */
public class PortableRecordSet implements RestObject {
	@JsonProperty
	String databaseName;
	@JsonProperty
	String key;
	@JsonProperty
	String query;
	@JsonProperty
	List<String> fieldNames;
	@JsonProperty
	List<String> fieldTypes;
	@JsonProperty
	List<List<String>> records;
	@JsonProperty
	private Exception exception;
	
	public PortableRecordSet(String key, String databaseName, String query) {
		this.key = key;
		this.databaseName = databaseName;
		this.query = query;
	}
	
	/**
	 * Never throws: any failure, including an unknown database name, is stored in the result's
	 * exception field and the partly filled record set is still returned.
	 */
	public static PortableRecordSet getPortableRecordSet(String key, String databaseName, String query) {
		final PortableRecordSet prs = new PortableRecordSet(key, databaseName, query);
		try {
			// Only helpers already constructed are found, since each one registers itself in the
			// map when it is built.
			final SQLiteSafeHelper dbInstance = SQLiteSafeHelper.getInstancesMap().get(databaseName);
			if (dbInstance == null) {
				throw new Exception("database " + databaseName + "not found in instancesMap");
			}
			try (final SQLiteReadSession sr = dbInstance.openReadSession("Snapshot from database " + databaseName)) {
				final Cursor r = sr.rawQuery(query);
				// Field names must be loaded first, because loadData reads and updates fieldTypes
				// by column index.
				prs.loadFieldNames(r);
				prs.loadData(r);
			} catch (Exception e) {
				SQLiteReadSession.Log.w(e);
				throw e;
			}
		} catch (Exception e) {
			prs.setException(e);
		}
		return prs;
	}
	
	/**
	 * A column's value as text: a real number in full precision, a blob as Base64, SQL NULL as null.
	 */
	static String textOf(final Cursor cursor, final int column) {
		if (cursor.getType(column) == Cursor.FIELD_TYPE_FLOAT) {
			return Double.toString(cursor.getDouble(column));
		} else if (cursor.getType(column) == Cursor.FIELD_TYPE_BLOB) {
			return Base64.encodeToString(cursor.getBlob(column), Base64.NO_WRAP);
		} else {
			return cursor.getString(column);
		}
	}
	
	/**
	 * Load the data from the resultSet into the RecordSet
	 * NOTE: it only loads data already selected
	 * WARNING: field index start "0"
	 *
	 * @param rs resultSet to load
	 */
	public PortableRecordSet loadData(final Cursor rs) {
		// Every value is kept as a string, and SQL NULL is kept as null.
		records = new ArrayList<>();
		rs.moveToFirst();
		while (!rs.isAfterLast()) {
			final List<String> record = new ArrayList<>();
			for (int i = 0; i < rs.getColumnCount(); i++) {
				record.add(textOf(rs, i));
				// A column's type is the highest Cursor type code seen in any row, starting from
				// "0" (null), so a column holding both integers and strings reports the string
				// code.
				if (rs.getType(i) > Integer.parseInt(fieldTypes.get(i))) {
					fieldTypes.set(i, String.valueOf(rs.getType(i)));
				}
			}
			records.add(record);
			rs.moveToNext();
		}
		// Leaves the cursor on the first row for any later reader.
		rs.moveToFirst();
		return this;
	}
	
	/**
	 * Load the field names of the resultSet and reset their types
	 *
	 * @param rs resultSet to load
	 */
	public PortableRecordSet loadFieldNames(final Cursor rs) {
		fieldNames = new ArrayList<>();
		fieldTypes = new ArrayList<>();
		for (int i = 0; i < rs.getColumnCount(); i++) {
			fieldNames.add(rs.getColumnName(i));
			fieldTypes.add("0");
		}
		return this;
	}
	
	public void setException(Exception e) {
		exception = e;
	}
}
