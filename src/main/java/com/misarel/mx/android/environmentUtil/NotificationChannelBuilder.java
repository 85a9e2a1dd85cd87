/*
 * Collects a channel id, name and importance through chained setters and creates a
 * NotificationChannel from them.
 */
package com.misarel.mx.android.environmentUtil;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.O)
public final class NotificationChannelBuilder
{
	private String id;
	private CharSequence name;
	private Integer importance;
	
	//region Methods:
	
	public NotificationChannel build() {
		// Importance is a boxed Integer unboxed here, so setImportance must be called first or
		// this throws NullPointerException.
		return new NotificationChannel(this.id,this.name,this.importance);
	}
	
	public NotificationChannelBuilder setId(final String arg) {
		this.id = arg;
		return this;
	}
	
	public NotificationChannelBuilder setImportance(final int arg) {
		this.importance = arg;
		return this;
	}
	
	public NotificationChannelBuilder setName(final CharSequence arg) {
		this.name = arg;
		return this;
	}
	
	//endregion
}
