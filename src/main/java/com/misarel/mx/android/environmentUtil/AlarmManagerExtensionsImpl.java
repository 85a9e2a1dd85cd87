/*
 * Adapts a ContextExtensions to AlarmManagerExtensions. am() asks the wrapped extensions for the
 * AlarmManager on every call instead of caching it, and setExactCompat passes this adapter to the
 * static defaults.
 */
package com.misarel.mx.android.environmentUtil;

import android.app.AlarmManager;
import android.app.PendingIntent;

public final class AlarmManagerExtensionsImpl implements AlarmManagerExtensions {
	public AlarmManagerExtensionsImpl(final ContextExtensions ctxEx) { this.contextExtensions = ctxEx; }
	private final ContextExtensions contextExtensions;

	@Override public final AlarmManager am() { return this.contextExtensions.getAlarmManager(); }

	@Override public void setExactCompat(final int alarmType, final long triggerAtMillis, final PendingIntent operation) { AlarmManagerExtensionsDefaults.setExactCompat(this, alarmType, triggerAtMillis, operation); }
}
