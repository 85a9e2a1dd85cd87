/*
 * Static helpers that convert SensorEvent.values into vecmath types: the first three values become
 * a vector, or the values become a quaternion.
 */
package com.misarel.mx.android.environmentUtil;

import android.hardware.SensorEvent;
import android.os.Build;

import com.misarel.mx.java.vecMathUtil.Quat4fOps;
import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

public final class SensorEventOps {
	private SensorEventOps() {
	} // ctor
	
	public static Vector3f getAccelerationFrom(SensorEvent sensorEvent) {
		// Needs at least three values; a shorter array throws ArrayIndexOutOfBoundsException.
		return new Vector3f(sensorEvent.values[0], sensorEvent.values[1], sensorEvent.values[2]);
	} // getAccelerationFrom(...)
	
	public static Quat4f getOrientationFrom(SensorEvent sensorEvent) {
		float x = sensorEvent.values[0];
		float y = sensorEvent.values[1];
		float z = sensorEvent.values[2];
		// From API 18 the fourth value holds the scalar part. Older devices compute it from x, y
		// and z through Quat4fOps.computeWComponent.
		float w = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? sensorEvent.values[3] : Quat4fOps.computeWComponent(x, y, z);
		
		return new Quat4f(x, y, z, w);
	} // getOrientationFrom(...)
} // class
