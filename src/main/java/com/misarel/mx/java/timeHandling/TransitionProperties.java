/*
 * Holds the source and destination keys of one transition, is built within the package by
 * TransitionGraph, and applies the same null and self-transition checks.
 */
package com.misarel.mx.java.timeHandling;

import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.ImplementationIncomplete;

import java.lang.ref.WeakReference;

@ImplementationIncomplete
public final class TransitionProperties<TNodeKey> {

	final WeakReference<TNodeKey> From;
	final WeakReference<TNodeKey> To;


	TransitionProperties(TNodeKey from, TNodeKey to) {
		if (from == null) throw new NullArgumentException("from");
		if (to == null) throw new NullArgumentException("to");
		if (ObjectOps.genericEquals(from, to)) {
			throw new IllegalArgumentException("Specified 'source' and 'destination' were deemed identical. (Cannot transition to self.)");
		}

		// Weak references let the keys be collected, after which get() returns null.
		From = new WeakReference<>(from);
		To = new WeakReference<>(to);
	}

}
