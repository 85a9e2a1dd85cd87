/*
 * Holds a table name plus the SQL that creates it. When the first argument is a CREATE TABLE
 * statement, the name is taken from it and the statement becomes the first entry; otherwise the
 * argument itself is the name. Any extra statements follow in order.
 */
package com.misarel.mx.android.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("WeakerAccess")
public class SqlTableDef {
	public String tableName;
	public List<String> sqlCreateTable = new ArrayList<>();

	public SqlTableDef(String sqlOrTableName, String... sqlExtraSql) {
		// Keywords must be upper case; e.g. "CREATE TABLE IF NOT EXISTS 'items' (_id INTEGER)"
		// gives "items", while "create table items" fails to match and becomes the name unchanged.
		Matcher mTableName = Pattern.compile(
				"^\\s*CREATE\\s+TABLE\\s+(?:IF\\s+NOT\\s+EXISTS\\s+)?(?:'([^']+)'|\"([^\"]+)\"|([a-zA-Z_][a-zA-Z0-9_.]*))((\\(.*)|(\\s*$)|(\\s+.*$))")
				.matcher(sqlOrTableName);
		if (mTableName.find()) {
			// Groups 1 and 2 hold a quoted name without its quotes, group 3 an unquoted name.
			this.tableName = mTableName.group(1) != null ? mTableName.group(1)
					: mTableName.group(2) != null ? mTableName.group(2) : mTableName.group(3);
			sqlCreateTable.add(sqlOrTableName);
		} else tableName = sqlOrTableName;
		sqlCreateTable.addAll(Arrays.asList(sqlExtraSql));
	}
}
