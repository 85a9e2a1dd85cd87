/*
 * Immutable key/value pair returned unchanged through the EventTag accessors; neither part is
 * checked, so either may be null.
 */
package com.misarel.mx.java.apm;

/**
 * Plain key/value event tag.
 */
public final class Tag implements EventTag {

	private final String key;
	private final Object value;

	public Tag(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public String key() {
		return key;
	}

	@Override
	public Object value() {
		return value;
	}
}
