/*
 * Plain holder for a notification's text parts; toString quotes each field and prints null for any
 * that are unset.
 */
package com.misarel.mx.android.environmentUtil;

public final class NotificationInfo {
	
	public String
		header,
		info,
		body;
	
	@Override
	public String toString() {
		return "NotificationInfo{" +
			"header='" + this.header + '\'' +
			", info='" + this.info + '\'' +
			", body='" + this.body + '\'' +
			'}';
	}

}
