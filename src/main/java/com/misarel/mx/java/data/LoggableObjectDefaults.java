/*
 * Renders a loggable object as JSON through the shared mapper, and falls back to the class's
 * simple name if serialisation fails.
 */
package com.misarel.mx.java.data;

import com.fasterxml.jackson.core.JsonProcessingException;

public final class
LoggableObjectDefaults
{
	public static String toLogString (LoggableObject observable)
	{
		try {
			return LoggableObject.mapper.writeValueAsString(observable);
		}
		catch (JsonProcessingException e) {
			return observable.getClass().getSimpleName();
		}
	}
}
