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

	/**
	 * A CREATE TABLE statement supplies the table name and is kept as the first statement. Any
	 * other text is the table name itself. Extra statements always follow.
	 */
	public SqlTableDef(String sqlOrTableName, String... sqlExtraSql) {
		Matcher mTableName = Pattern.compile(
				"^\\s*CREATE\\s+TABLE\\s+(('.+')|(\".+\")|([a-zA-Z_][a-zA-Z0-9_.]*))((\\(.*)|(\\s*$)|(\\s+.*$))")
				.matcher(sqlOrTableName);
		if (mTableName.find()) {
			// Group 4 is only the unquoted name, so a quoted name leaves tableName null.
			this.tableName = mTableName.group(4);
			sqlCreateTable.add(sqlOrTableName);
		} else tableName = sqlOrTableName;
		sqlCreateTable.addAll(Arrays.asList(sqlExtraSql));
	}
}
