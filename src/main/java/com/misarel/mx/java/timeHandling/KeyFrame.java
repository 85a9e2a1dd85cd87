/*
 * Immutable pair of a time and the value a track takes at that time, printable for debugging.
 */
package com.misarel.mx.java.timeHandling;

public final class KeyFrame {

	// fields:

	public final float Time;
	public final float Value;


	// constructor:

	public KeyFrame(float time, float value) {
		Time = time;
		Value = value;
	}


	// methods:

	@Override
	public String toString() {
		return "KeyFrame{Time=" + Time + ", Value=" + Value + "}";
	}

}
