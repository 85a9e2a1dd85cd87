/*
 * Maps the ComponentCallbacks2 trim-memory level constants to enum values, with UNKNOWN standing
 * for any level not listed.
 */
package com.misarel.mx.android.environmentUtil;

import android.content.ComponentCallbacks2;

import java.util.Hashtable;

public enum TrimMemoryHint {
	UNKNOWN(null),
	BACKGROUND(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND),
	COMPLETE(ComponentCallbacks2.TRIM_MEMORY_COMPLETE),
	MODERATE(ComponentCallbacks2.TRIM_MEMORY_MODERATE),
	RUNNING_CRITICAL(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL),
	RUNNING_LOW(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW),
	RUNNING_MODERATE(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE),
	UI_HIDDEN(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);

	private static final Hashtable<Integer, TrimMemoryHint> CONSTANT_BINDINGS;
	static {
		CONSTANT_BINDINGS = new Hashtable<Integer, TrimMemoryHint>();

		for (TrimMemoryHint hint : TrimMemoryHint.values()) {
			// UNKNOWN is skipped because its constant is null and Hashtable rejects null keys.
			if (hint == UNKNOWN) {
				continue;
			}

			CONSTANT_BINDINGS.put(hint.AssociatedConstant, hint);
		}
	}

	public final Integer AssociatedConstant;
	TrimMemoryHint(Integer associatedConstant) {
		this.AssociatedConstant = associatedConstant;
	}

	public static TrimMemoryHint fromCode(int code) {
		// An unlisted code returns UNKNOWN rather than null. Listed codes map back to their
		// constant, so TRIM_MEMORY_COMPLETE gives COMPLETE.
		if (!CONSTANT_BINDINGS.containsKey(code)) {
			return UNKNOWN;
		}

		return CONSTANT_BINDINGS.get(code);
	}
}
