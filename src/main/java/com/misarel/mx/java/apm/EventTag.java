package com.misarel.mx.java.apm;

/**
 * Key/value pair attached to events.
 */
public interface EventTag {

	/**
	 *
	 * @return First part of the tag
	 */
	String key();

	/**
	 *
	 * @return Last part of the tag
	 */
	Object value();
}
