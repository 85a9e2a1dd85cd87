/*
 * Categories for spans, each carrying a readable name for display.
 */
package com.misarel.mx.java.apm;

public enum ApmSpanType {
	TESTSPAN("Test Span"),
	INITIALIZATION("Initialization"),
	EXCEPTION("Exception"),
	REGISTRATION("Registration"),
	ACTIVITY("Activity"),
	DB("Database"),
	REMOTE("Remote"),
	HTTP("HTTP"),
	SMS("SMS"),
	CALLBACK("Callback"),
	FRAGMENT("Fragment"),
	DIALOG("Dialog"),
	PAUSE("Pause"),
	SERVICE("Service"),
	LOCK_SCREEN("Lock Screen"),
	SHOP("Shop"),
	DEVICE("Device");

	private final String typeName;

	ApmSpanType(String typeName) {
		// Falls back to the constant's own name when given null. For example, passing null for DB
		// would give "DB" instead of "Database".
		this.typeName = typeName == null ? this.name() : typeName;
	}

	public String getTypeName() {
		return typeName;
	}
}
