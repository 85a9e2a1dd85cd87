/*
 * Hands out one TransitionProperties per ordered pair of distinct, non-null node keys. It creates
 * the object on the first request and returns the same instance afterwards, from a table of tables
 * keyed by source, then destination.
 */
package com.misarel.mx.java.timeHandling;

import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.ImplementationIncomplete;

@ImplementationIncomplete
public final class TransitionGraph<TNodeKey> {

	private final StrictHashtable<TNodeKey, StrictHashtable<TNodeKey, TransitionProperties>> bindings = new StrictHashtable<>();


	public TransitionProperties acquireFromTo(TNodeKey from, TNodeKey to) {
		if (from == null) throw new NullArgumentException("from");
		if (to == null) throw new NullArgumentException("to");
		if (ObjectOps.genericEquals(from, to)) {
			throw new IllegalArgumentException("Specified 'source' and 'destination' were deemed identical. (Cannot transition to self.)");
		}

		StrictHashtable<TNodeKey, TransitionProperties> targetTransitions;

		// The inner table for a source is made on its first request; (a, b) and (b, a) get
		// separate entries.
		if (!bindings.containsKey(from)) {
			bindings.add(from, (targetTransitions = new StrictHashtable<>()));
		}
		else {
			targetTransitions = bindings.get(from);
		}

		if (!targetTransitions.containsKey(to)) {
			var newTransition = new TransitionProperties<TNodeKey>(from, to);

			targetTransitions.add(to, newTransition);

			return newTransition;
		}
		else {
			return targetTransitions.get(to);
		}
	}

}
