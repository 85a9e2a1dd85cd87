/*
 * Owns the Properties.db SQLite database whose A_Properties table stores persisted settings: one
 * row per key with its type name, string value and last update time. A single process-wide
 * instance, created on first use and bound to the SDK application, serves all reads and writes.
 */
package com.misarel.sdk.core.properties;

import com.misarel.mx.android.sqlite.SQLiteSafeHelper;
import com.misarel.mx.android.sqlite.SqlTableDef;
import com.misarel.sdk.api.Sdk;

public class SQLProperties extends SQLiteSafeHelper 
  {

	
	private static final int DATABASE_VERSION = 2;

	private static SQLProperties singleton;

	public static final String TABLE_PROPERTIES = "A_Properties";
	

	private static final String DATABASE_NAME = "Properties.db";

	public static void dumpTable(String tableName) {
		SQLProperties.get().dumpData(tableName);
	}
	
	
	/**
	 * Column order matters: loadPersistent reads key, valueType and value by positions 1, 2 and 3.
	 */
	private static final SqlTableDef PROPERTIES_CREATE = new SqlTableDef(
			"CREATE TABLE " + TABLE_PROPERTIES
					+ " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, 'key' TEXT, valueType TEXT, value TEXT, lastUpdate INTEGER);");
	
	private SQLProperties() {
		super( Sdk.env().getApplication(), DATABASE_NAME, DATABASE_VERSION, PROPERTIES_CREATE );
	}
    /**
     * The second check inside the class lock stops two threads that both saw null from building
     * two helpers.
     */
    public static SQLProperties get(){
    	if ( singleton == null ){
    		synchronized ( SQLProperties.class ) {
    			if ( singleton == null ){
    				singleton = new SQLProperties();
    			}
    		}
    	}
    	return singleton;
    }

	
  }
