/*
 * Persists a TimeSpan property in SharedPreferences as one long count of RESOLUTION units. A read
 * turns the stored long back into a TimeSpan, and a write turns the span into that long through
 * the editor. The base PersistentProperty calls both methods. constructNew hands the base builder
 * a factory for this class.
 */
package com.misarel.mx.android.serializationUtil.specialized;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.misarel.mx.android.SharedPreferenceOps;
import com.misarel.mx.android.serializationUtil.PersistentProperty;
import com.misarel.mx.java.PropertyMode;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.time.TimeSpan;

public final class PersistentTimeSpan extends PersistentProperty<TimeSpan> {
	/**
	 * Both the read path and the write path use this unit, so changing it would misread values
	 * already saved: a stored 1500 would then be read as 1500 of the new unit.
	 */
	public static final TimeUnit RESOLUTION = TimeUnit.MILLISECONDS;
	
	public static IDefOptions<PersistentTimeSpan, TimeSpan> constructNew() {
		// The anonymous factory lets the generic base builder create this concrete type without
		// reflection.
		return PersistentProperty.constructNew(new ConstructorFunc<PersistentTimeSpan, TimeSpan>() {
			@Override
			public PersistentTimeSpan invoke(SharedPreferences file, String key, PropertyMode mode, TimeSpan initialValue) {
				return new PersistentTimeSpan(file, key, mode, initialValue);
			}
		});
	}
	
	public PersistentTimeSpan(SharedPreferences sharedPreferences, String propertyName, PropertyMode mode, TimeSpan defaultValue) {
		super(sharedPreferences, propertyName, mode, defaultValue);
	}
	
	@NonNull
	@Override
	protected TimeSpan getValueFromFile(SharedPreferences sharedPreferences, String propertyName) {
		return new TimeSpan(RESOLUTION, SharedPreferenceOps.getLongNonNullFrom(sharedPreferences, propertyName));
	}
	
	@Override
	protected void putValueInFile(SharedPreferences.Editor sharedPreferencesEdit, String propertyName, @NonNull TimeSpan value) {
		sharedPreferencesEdit.putLong(propertyName, value.toLong(RESOLUTION));
	}
	
	@Override
	protected boolean isValueTypeImmutable() {
		// Reports to the base class that TimeSpan values cannot be changed in place.
		return true;
	}
}
