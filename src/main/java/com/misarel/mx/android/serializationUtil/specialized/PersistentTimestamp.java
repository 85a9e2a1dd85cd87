/*
 * Persists a Timestamp property in SharedPreferences as one long count of RESOLUTION units. A read
 * turns the stored long back into a Timestamp through fromUnit, and a write turns the instant into
 * that long through the editor. The base PersistentProperty calls both methods, and constructNew
 * hands the base builder a factory for this class.
 */
package com.misarel.mx.android.serializationUtil.specialized;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.misarel.mx.android.SharedPreferenceOps;
import com.misarel.mx.android.serializationUtil.PersistentProperty;
import com.misarel.mx.java.PropertyMode;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.time.Timestamp;

public final class PersistentTimestamp extends PersistentProperty<Timestamp> {
	/**
	 * Reads and writes must share this unit, or a saved value shifts: a stored 1000 read in
	 * another unit would be a different instant.
	 */
	public static final TimeUnit RESOLUTION = TimeUnit.MILLISECONDS;
	
	public static IDefOptions<PersistentTimestamp, Timestamp> constructNew() {
		return PersistentProperty.constructNew(new ConstructorFunc<PersistentTimestamp, Timestamp>() {
			@Override
			public PersistentTimestamp invoke(SharedPreferences file, String key, PropertyMode mode, Timestamp initialValue) {
				return new PersistentTimestamp(file, key, mode, initialValue);
			}
		});
	}
	
	public PersistentTimestamp(SharedPreferences sharedPreferences, String propertyName, PropertyMode mode, Timestamp defaultValue) {
		super(sharedPreferences, propertyName, mode, defaultValue);
	}
	
	@NonNull
	@Override
	protected Timestamp getValueFromFile(SharedPreferences sharedPreferences, String propertyName) {
		return Timestamp.fromUnit(RESOLUTION, SharedPreferenceOps.getLongNonNullFrom(sharedPreferences, propertyName));
	}
	
	@Override
	protected void putValueInFile(SharedPreferences.Editor sharedPreferencesEdit, String propertyName, @NonNull Timestamp value) {
		// Written in the same unit that getValueFromFile reads back, so a save and a load
		// round-trip at RESOLUTION grain.
		sharedPreferencesEdit.putLong(propertyName, value.toLong(RESOLUTION));
	}
	
	@Override
	protected boolean isValueTypeImmutable() {
		return true;
	}
}
